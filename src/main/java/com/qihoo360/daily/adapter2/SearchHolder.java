/*
 * Holder for the see-more row, caching the container view that receives clicks.
 */
package com.qihoo360.daily.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class SearchHolder extends RecyclerView.ViewHolder{

    View container;

    public SearchHolder(View itemView) {
        super(itemView);
    }
}
