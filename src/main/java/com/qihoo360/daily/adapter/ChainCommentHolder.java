/*
 * Caches the views of one chain row and records which comment it currently shows, for the popup
 * and reply listeners.
 */
package com.qihoo360.daily.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.daily.model.NewComment;

class ChainCommentHolder extends RecyclerView.ViewHolder {
    TextView nameView;
    TextView contentView;
    TextView floorView;
    NewComment comment;
    int position;

    public ChainCommentHolder(View itemView) {
        super(itemView);
    }
}
