/*
 * Click listener for three-picture rows. It stores the item, activity, ThreePicViewHolder, source
 * and position when the row is bound, and forwards them to NewsItemHelper.onItemClick on every
 * click, whatever view was clicked.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
import android.view.View;

import com.qihoo360.daily.model.BaseInfo;

final class InfoClickListener4 implements View.OnClickListener {

    final BaseInfo info;
    final Activity activity;
    final ThreePicViewHolder holder;
    final String source;
    final int position;

    InfoClickListener4(BaseInfo info, Activity activity, ThreePicViewHolder holder, String source, int position) {
        this.info = info;
        this.activity = activity;
        this.holder = holder;
        this.source = source;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        NewsItemHelper.onItemClick(info, activity, holder, source, position);
    }
}
