/*
 * Click handler for the favourites back-to-top row. It calls the activity's backToTop, and does
 * nothing when the stored activity is null.
 */
package com.qihoo360.daily.adapter2;

import android.view.View;

import com.qihoo360.daily.activity.FavouriteActivity;

final class FavouriteBackToTopListener implements View.OnClickListener {

    final FavouriteActivity activity;

    FavouriteBackToTopListener(FavouriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity != null) {
            activity.backToTop();
        }
    }

}
