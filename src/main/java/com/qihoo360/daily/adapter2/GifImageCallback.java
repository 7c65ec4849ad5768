/*
 * Runs when playback of a card's GIF is requested and marks the item read as a card tap does. It
 * greys the title, sets the read flag and reports the channel click unless the channel is
 * "fx_gif". It opens no screen.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.Info;

import pl.droidsonroids.gif.PlayListener;

final class GifImageCallback implements PlayListener {
    final Activity activity;
    final GifViewHolder holder;
    final Info info;

    GifImageCallback(Activity activity, GifViewHolder holder, Info info) {
        this.activity = activity;
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onPlayRequested() {
        int readedColor = activity.getResources().getColor(R.color.base2);
        holder.title.setTextColor(readedColor);
        info.read = true;

        if (!"fx_gif".equals(info.getChannelId())) {
            NewsItemHelper.reportChannelClick(activity, info);
        }
    }
}
