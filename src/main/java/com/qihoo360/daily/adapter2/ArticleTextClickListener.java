/*
 * Handles a tap on the text part of a three-image row. It greys the title, marks the Info read and
 * reports the click. It then opens DailyDetailActivity for daily items or ImagesActivity
 * otherwise, passing the Info as a sticky EventBus event along with pics, position and from.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.DailyDetailActivity;
import com.qihoo360.daily.activity.ImagesActivity;
import com.qihoo360.daily.event.InfoWrapper;
import com.qihoo360.daily.model.Info;

import de.greenrobot.event.EventBus;

final class ArticleTextClickListener implements View.OnClickListener {

    final Activity activity;
    final ImageViewHolder3 holder;
    final Info info;
    final String[] pics;
    final int position;
    final String from;
    final int requestCode;

    ArticleTextClickListener(Activity activity, ImageViewHolder3 holder, Info info,
                             String[] pics, int position, String from, int requestcode) {
        this.activity = activity;
        this.holder = holder;
        this.info = info;
        this.pics = pics;
        this.position = position;
        this.from = from;
        this.requestCode = requestcode;
    }

    @Override
    public void onClick(View v) {
        int res = activity.getResources().getColor(R.color.text_gray);
        // The title takes the text_gray colour directly here, while ArticleClickListener2 calls
        // NewsItemHelper.setReadColor.
        holder.titleView.setTextColor(res);
        info.read = true;
        NewsItemHelper.reportChannelClick(activity, info);
        // No p extra is added, so ImagesActivity gets no starting image index from this path.
        Intent intent = new Intent(v.getContext(), info.isDailyInfo() ? DailyDetailActivity.class : ImagesActivity.class);
        intent.putExtra("pics", pics);
        EventBus.getDefault().postSticky(new InfoWrapper(info));
        intent.putExtra("position", position);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, requestCode);
        NewsItemHelper.logChannelDetailClick(activity, from);
    }
}
