/*
 * Opens the detail screen when a single-image news card is tapped, using the same steps as the GIF
 * card tap: grey the title, set the read flag, report the channel click, post the Info sticky,
 * start the matching detail activity and log it. This version takes resources and the intent's
 * context from the tapped view. It does nothing if that context is null, and it skips the channel
 * report for "fx_qutu".
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.DailyDetailActivity;
import com.qihoo360.daily.activity.GifDetailActivity;
import com.qihoo360.daily.event.InfoWrapper;
import com.qihoo360.daily.model.Info;

final class NewsClickListener2 implements View.OnClickListener {
    final NewsViewHolder holder;
    final Info info;
    final int position;
    final String from;
    final Activity activity;

    NewsClickListener2(NewsViewHolder holder, Info info, int position, String from, Activity activity) {
        this.holder = holder;
        this.info = info;
        this.position = position;
        this.from = from;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        // A null context skips everything, including marking the item read.
        if (context != null) {
            final Resources resources = context.getResources();
            int readedColor = resources.getColor(R.color.base2);
            holder.title.setTextColor(readedColor);
            info.read = true;

            if (!"fx_qutu".equals(info.getChannelId())) {
                NewsItemHelper.reportChannelClick(context, info);
            }

            Intent intent = new Intent(context, info.isDailyInfo() ? DailyDetailActivity.class : GifDetailActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("from", from);
            de.greenrobot.event.EventBus.getDefault().postSticky(new InfoWrapper(info));

            // The intent is built with the view's context but started from the stored activity.
            activity.startActivity(intent);

            NewsItemHelper.logChannelDetailClick(activity, from);
        }
    }
}
