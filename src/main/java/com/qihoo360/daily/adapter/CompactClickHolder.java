/*
 * Holds the tap-to-load footer row of CompactTopicAdapter; its view's click listener is set when
 * the row is created.
 */
package com.qihoo360.daily.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class CompactClickHolder extends RecyclerView.ViewHolder {
    final CompactTopicAdapter owner;

    CompactClickHolder(CompactTopicAdapter owner, View itemView) {
        super(itemView);
        this.owner = owner;
    }
}
