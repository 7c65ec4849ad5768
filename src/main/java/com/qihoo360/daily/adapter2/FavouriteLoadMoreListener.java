/*
 * Click handler that asks the favourites activity to load more items. Clicks do nothing when the
 * stored activity is null.
 */
package com.qihoo360.daily.adapter2;

import android.view.View;

import com.qihoo360.daily.activity.FavouriteActivity;

final class FavouriteLoadMoreListener implements View.OnClickListener {

    final FavouriteActivity activity;

    FavouriteLoadMoreListener(FavouriteActivity fragment) {
        this.activity = fragment;
    }

    @Override
    public void onClick(View v) {
        if (activity != null) {
            activity.loadMore();
        }
    }

}
