/*
 * Row holder for CategoryAdapter; title is filled in by onCreateViewHolder after construction, not
 * by this constructor.
 */
package com.qihoo360.daily.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

class CategoryViewHolder extends RecyclerView.ViewHolder {
    TextView title;

    public CategoryViewHolder(View itemView) {
        super(itemView);
    }
}
