/*
 * Holds the tap-to-load footer row of TopicCardAdapter; its click listener is attached to the view
 * at creation.
 */
package com.qihoo360.daily.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ClickableHolder extends RecyclerView.ViewHolder {
    final TopicCardAdapter owner;

    ClickableHolder(TopicCardAdapter owner, View itemView) {
        super(itemView);
        this.owner = owner;
    }
}
