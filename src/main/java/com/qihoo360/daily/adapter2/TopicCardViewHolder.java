/*
 * Holds the views of a topic card without a news picture: the topic area, the news area with
 * title, date and read count, and the subscribe button. TopicCardHelper sets them all.
 */
package com.qihoo360.daily.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class TopicCardViewHolder extends RecyclerView.ViewHolder {

    View topicArea;
    ImageView icon;
    TextView title;
    TextView subscribeCount;

    View newsArea;
    TextView newsTitle;
    TextView newsDate;
    TextView readCount;

    ImageButton subscribeButton;

    public TopicCardViewHolder(View itemView) {
        super(itemView);
    }
}
