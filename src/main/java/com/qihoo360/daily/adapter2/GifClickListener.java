/*
 * Opens the detail screen when a GIF card is tapped. It first marks the item read, both on the
 * Info and by greying the title with the base2 colour. It reports the channel click unless the
 * channel id is "fx_gif", then posts the Info as a sticky EventBus event. Finally it starts
 * DailyDetailActivity for daily items or GifDetailActivity otherwise, passing position and from as
 * extras, and logs the detail click.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.DailyDetailActivity;
import com.qihoo360.daily.activity.GifDetailActivity;
import com.qihoo360.daily.event.InfoWrapper;
import com.qihoo360.daily.model.Info;

final class GifClickListener implements View.OnClickListener {
    final Activity activity;
    final GifViewHolder holder;
    final Info info;
    final int position;
    final String from;

    GifClickListener(Activity activity, GifViewHolder holder, Info info, int position, String from) {
        this.activity = activity;
        this.holder = holder;
        this.info = info;
        this.position = position;
        this.from = from;
    }

    @Override
    public void onClick(View view) {
        final Resources resources = activity.getResources();
        int readedColor = resources.getColor(R.color.base2);
        holder.title.setTextColor(readedColor);
        info.read = true;

        if (!"fx_gif".equals(info.getChannelId())) {
            NewsItemHelper.reportChannelClick(activity, info);
        }

        Intent intent = new Intent(activity, info.isDailyInfo() ? DailyDetailActivity.class : GifDetailActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("from", from);
        // Posted sticky before startActivity, so the InfoWrapper is still held by EventBus when
        // the new screen registers after this method returns.
        de.greenrobot.event.EventBus.getDefault().postSticky(new InfoWrapper(info));

        activity.startActivity(intent);

        NewsItemHelper.logChannelDetailClick(activity, from);
    }
}
