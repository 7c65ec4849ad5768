/*
 * Holds the loading row of CompactTopicAdapter; binding that row is what triggers the next
 * load-more request.
 */
package com.qihoo360.daily.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class CompactLoadingHolder extends RecyclerView.ViewHolder {
    final CompactTopicAdapter owner;

    CompactLoadingHolder(CompactTopicAdapter owner, View itemView) {
        super(itemView);
        this.owner = owner;
    }
}
