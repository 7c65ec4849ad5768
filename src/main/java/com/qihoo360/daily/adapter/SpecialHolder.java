/*
 * Holds the tail row that TopicCardAdapter inflates for topic type 1; no data is bound into it.
 */
package com.qihoo360.daily.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class SpecialHolder extends RecyclerView.ViewHolder {
    final TopicCardAdapter owner;

    SpecialHolder(TopicCardAdapter owner, View itemView) {
        super(itemView);
        this.owner = owner;
    }
}
