/*
 * Wraps the inflated add-subscription row for TopicCardAdapter; it only keeps the adapter
 * reference and adds no binding of its own.
 */
package com.qihoo360.daily.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class AddSubscribeHolder extends RecyclerView.ViewHolder {
    final TopicCardAdapter owner;

    AddSubscribeHolder(TopicCardAdapter owner, View itemView) {
        super(itemView);
        this.owner = owner;
    }
}
