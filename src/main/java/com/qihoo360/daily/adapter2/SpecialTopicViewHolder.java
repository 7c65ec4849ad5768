/*
 * Holds the banner image, summary and description views of a special-topic header row.
 * SpecialTopicBinder.createViewHolder fills these fields after construction.
 */
package com.qihoo360.daily.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 专题 ViewHolder
 */
class SpecialTopicViewHolder extends RecyclerView.ViewHolder {

    ImageView image;
    TextView summary;
    TextView desc;

    public SpecialTopicViewHolder(View view) {
        super(view);
    }
}
