/*
 * Holds the three picture slots, divider, title, source, time and comment count of a three-image
 * row, on top of BaseViewHolder's fields.
 */
package com.qihoo360.daily.adapter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 组图 ViewHolder
 */
class ThreeImageViewHolder extends BaseViewHolder {

    ImageView image1;
    ImageView image2;
    ImageView image3;
    View divider;
    TextView title;
    TextView source;
    TextView time;
    TextView commentCount;

    public ThreeImageViewHolder(View view) {
        super(view);
    }
}
