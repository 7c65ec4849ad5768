/*
 * Holder for single-image news cards: it adds the title and RatioImageView to BaseViewHolder's
 * shared views and is filled by NewsItemHelper2.createViewHolder.
 */
package com.qihoo360.daily.adapter2;

import android.view.View;
import android.widget.TextView;

import com.qihoo360.daily.widget.RatioImageView;

class NewsViewHolder extends BaseViewHolder {
    TextView title;
    RatioImageView image;

    public NewsViewHolder(View itemView) {
        super(itemView);
    }
}
