/*
 * Keeps a title view and an image view for ChannelAdapter rows; both are assigned after
 * construction.
 */
package com.qihoo360.daily.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ImageTextViewHolder {
    final ChannelAdapter owner;
    TextView title;
    ImageView image;

    ImageTextViewHolder(ChannelAdapter owner) {
        this.owner = owner;
    }
}
