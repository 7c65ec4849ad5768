/*
 * Bare holder for the load-more row; it caches no child views.
 */
package com.qihoo360.daily.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class FavouriteHolder extends RecyclerView.ViewHolder {

    public FavouriteHolder(View itemView) {
        super(itemView);
    }

}
