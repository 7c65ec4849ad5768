/*
 * Handles a tap on a text item row. It marks the item read, repaints its colours and reports the
 * channel click, then opens either the daily or the joke detail screen. The whole list goes out as
 * a sticky event and the position goes in the intent, so the detail screen receives both.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import de.greenrobot.event.EventBus;

import com.qihoo360.daily.activity.DailyDetailActivity;
import com.qihoo360.daily.activity.JokeDetailActivity;
import com.qihoo360.daily.event.InfoWrapper;
import com.qihoo360.daily.model.Info;

import java.util.List;

final class InfoClickListener implements View.OnClickListener {
    final Info info;
    final TextItemHolder holder;
    final int position;
    final String from;
    final List list;
    final Activity activity;

    InfoClickListener(Info info, TextItemHolder holder, int position, String from, List list, Activity activity) {
        this.info = info;
        this.holder = holder;
        this.position = position;
        this.from = from;
        this.list = list;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();

        // Without a context nothing happens: no read marking, no report and no navigation.
        if (context != null) {
            info.read = true;
            NewsItemHelper.setReadColors(info, holder.titleText, holder.subtitleText);
            // Items from the "fx_duanzi" channel skip the channel report but still open the detail
            // screen.
            if (!"fx_duanzi".equals(info.getChannelId())) {
                NewsItemHelper.reportChannelClick(context, info);
            }
            // isDailyInfo picks DailyDetailActivity; every other item opens JokeDetailActivity.
            Intent intent = new Intent(context, info.isDailyInfo() ? DailyDetailActivity.class : JokeDetailActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("from", from);
            EventBus.getDefault().postSticky(new InfoWrapper(list));
            activity.startActivity(intent);
            NewsItemHelper.logChannelDetailClick(activity, from);
        }
    }
}
