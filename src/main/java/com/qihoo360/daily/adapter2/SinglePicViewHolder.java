/*
 * Holder for large-picture rows with one extra image view, which NewsPicHelper sets.
 */
package com.qihoo360.daily.adapter2;

import android.view.View;
import android.widget.ImageView;

/**
 * 大图新闻
 */
class SinglePicViewHolder extends BaseViewHolder {

    ImageView picture;

    public SinglePicViewHolder(View itemView) {
        super(itemView);
    }
}
