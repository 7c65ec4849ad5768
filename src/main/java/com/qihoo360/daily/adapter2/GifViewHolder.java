/*
 * Holder for GIF cards: it adds the GifView, title and content area to BaseViewHolder's shared
 * views and is filled by GifItemHelper.createGifViewHolder.
 */
package com.qihoo360.daily.adapter2;

import android.view.View;
import android.widget.TextView;

import pl.droidsonroids.gif.GifView;

public class GifViewHolder extends BaseViewHolder {
    GifView gifView;
    TextView title;
    View contentView;

    public GifViewHolder(View itemView) {
        super(itemView);
    }
}
