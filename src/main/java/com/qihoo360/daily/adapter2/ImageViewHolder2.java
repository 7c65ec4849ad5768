/*
 * Row holder that adds a left thumbnail and a main thumbnail to the fields of BaseViewHolder.
 */
package com.qihoo360.daily.adapter2;

import android.view.View;
import android.widget.ImageView;

/**
 * 列表条目 ViewHolder
 */
class ImageViewHolder2 extends BaseViewHolder {

    ImageView thumbLeft;
    ImageView thumb;

    public ImageViewHolder2(View view) {
        super(view);
    }
}
