/*
 * Holds a static topic item row of TopicCardAdapter; nothing is bound into it afterwards.
 */
package com.qihoo360.daily.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class TopicHolder extends RecyclerView.ViewHolder {
    final TopicCardAdapter owner;

    TopicHolder(TopicCardAdapter owner, View itemView) {
        super(itemView);
        this.owner = owner;
    }
}
