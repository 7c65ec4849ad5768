/*
 * Forwards a tap on a list row to NewsItemHelper.onItemClick, together with the item, activity,
 * holder, channel and list position captured when the row was bound.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
import android.view.View;

import com.qihoo360.daily.model.BaseInfo;

final class BaseInfoClickListener2 implements View.OnClickListener {
    final BaseInfo info;
    final Activity activity;
    final String channel;
    final int position;
    final ImageViewHolder2 holder;

    BaseInfoClickListener2(BaseInfo info, Activity activity,
                           ImageViewHolder2 holder, String channel,
                           int position) {
        this.info = info;
        this.activity = activity;
        this.channel = channel;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // A tap is dropped when the tapped view has no Context.
        if (view.getContext() != null) {
            NewsItemHelper.onItemClick(info, activity, holder, channel, position);
        }
    }
}
