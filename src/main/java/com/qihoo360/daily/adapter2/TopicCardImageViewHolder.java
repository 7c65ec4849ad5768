/*
 * Holds the views of a topic card that has a news picture: the topic area, the news area with its
 * picture and texts, and the subscribe button. TopicCardImageHelper fills all of them.
 */
package com.qihoo360.daily.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class TopicCardImageViewHolder extends RecyclerView.ViewHolder {

    View topicArea;
    ImageView icon;
    TextView title;
    TextView subscribeCount;

    View newsArea;
    ImageView newsImage;
    TextView newsTitle;
    TextView newsDate;
    TextView readCount;

    ImageButton subscribeButton;

    public TopicCardImageViewHolder(View itemView) {
        super(itemView);
    }
}
