/*
 * Row holder for the favourites list that adds nothing to BaseViewHolder.
 */
package com.qihoo360.daily.adapter2;

import android.view.View;

/**
 * 收藏夹的ViewHolder
 */
class FavouriteViewHolder extends BaseViewHolder {

    public FavouriteViewHolder(View itemView) {
        super(itemView);
    }
}
