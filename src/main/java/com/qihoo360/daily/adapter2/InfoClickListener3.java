/*
 * Passes a tap on a card row to NewsItemHelper.onItemClick with the Info, activity, holder,
 * channel and position captured at bind time. Unlike BaseInfoClickListener2, it makes no Context
 * check on the tapped view.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
import android.view.View;

import com.qihoo360.daily.model.Info;

final class InfoClickListener3 implements View.OnClickListener {
    final Info info;
    final Activity activity;
    final InfoViewHolder holder;
    final String channel;
    final int position;

    InfoClickListener3(Info info,
                       Activity activity, InfoViewHolder holder,
                       String channel, int position) {
        this.info = info;
        this.activity = activity;
        this.holder = holder;
        this.channel = channel;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        NewsItemHelper.onItemClick(info, activity, holder, channel, position);
    }
}
