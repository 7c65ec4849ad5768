/*
 * Holds the views of the topic list header: background image, icon, name, summary and subscriber
 * count. All are filled by TopicHeadHelper.createViewHolder.
 */
package com.qihoo360.daily.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class TopicHeadViewHolder extends RecyclerView.ViewHolder {

    public ImageView backImage;
    public ImageView icon;
    public TextView name;
    public TextView summary;
    public TextView subscribeCount;

    public TopicHeadViewHolder(View itemView) {
        super(itemView);
    }
}
