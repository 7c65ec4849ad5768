/*
 * Click listener that deletes one favourite through its adapter; the position is fixed when the
 * listener is created, not read at click time.
 */
package com.qihoo360.daily.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final FavouriteAdapter outer;
    final int position;

    ItemClickListener(FavouriteAdapter outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    public void onClick(View view) {
        outer.deleteItem(position);
    }
}
