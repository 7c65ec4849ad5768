/*
 * Row holder for an image item, exposing the title and image views that ImageItemHelper fills.
 */
package com.qihoo360.daily.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ImageViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public ImageView image;
    public ImageViewHolder(View itemView) {
        super(itemView);
    }
}
