/*
 * Caches the views of one CommentAdapter row and the comment it currently shows. The fields are
 * set only for comment rows; header and footer holders leave them null.
 */
package com.qihoo360.daily.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.daily.model.NewComment;
import com.qihoo360.daily.widget.LinearLayoutForRecyclerView;

class CommentHolder extends RecyclerView.ViewHolder {

    ImageView avatarView;
    TextView nameView;
    TextView timeView;
    TextView diggView;
    TextView contentView;
    LinearLayoutForRecyclerView chainList;
    NewComment comment;

    public CommentHolder(View itemView) {
        super(itemView);
    }
}
