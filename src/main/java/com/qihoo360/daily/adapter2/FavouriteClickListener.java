/*
 * Click listener for favourites rows. It stores the item, activity, holder, source and an int when
 * the row is bound, and on each click passes all five unchanged to NewsItemHelper.onItemClick.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
import android.view.View;

import com.qihoo360.daily.model.BaseInfo;

final class FavouriteClickListener implements View.OnClickListener {

    final BaseInfo info;
    final Activity activity;
    final FavouriteViewHolder holder;
    final String source;
    final int position;

    FavouriteClickListener(BaseInfo info, Activity activity, FavouriteViewHolder holder, String source, int position) {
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
