/*
 * Holds the single column-name text view of a Lanmu row, filled by SpecialTopicLanmuBinder.
 */
package com.qihoo360.daily.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * 栏目 ViewHolder
 */
class LanmuViewHolder extends RecyclerView.ViewHolder {
    TextView columnName;

    public LanmuViewHolder(View view) {
        super(view);
    }
}
