/*
 * Holds TopicCardAdapter's loading row, whose binding triggers the next load-more request.
 */
package com.qihoo360.daily.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class LoadingHolder extends RecyclerView.ViewHolder {
    final TopicCardAdapter owner;

    LoadingHolder(TopicCardAdapter owner, View itemView) {
        super(itemView);
        this.owner = owner;
    }
}
