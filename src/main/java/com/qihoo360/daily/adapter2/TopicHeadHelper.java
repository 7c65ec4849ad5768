/*
 * Builds and binds the header row of a topic list. createViewHolder collects the background image,
 * icon, name, summary and subscriber count views. bindTopicHead reads a TopicListHead attached to
 * the News item, sets the text fields and loads both images through Picasso.
 */
package com.qihoo360.daily.adapter2;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.News;
import com.qihoo360.daily.model.TopicListHead;

import com.squareup.picasso.Picasso;

/**
 * 话题列表头部，显示话题的基本信息
 */
public class TopicHeadHelper extends NewsItemHelper {

    public static RecyclerView.ViewHolder createViewHolder(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_topic_head, null, false);
        TopicHeadViewHolder holder = new TopicHeadViewHolder(view);
        holder.backImage = (ImageView) view.findViewById(R.id.background_image);
        holder.icon = (ImageView) view.findViewById(R.id.topic_icon);
        holder.summary = (TextView) view.findViewById(R.id.topic_summary);
        holder.name = (TextView) view.findViewById(R.id.topic_name);
        holder.subscribeCount = (TextView) view.findViewById(R.id.topic_subscribe_count);
        return holder;
    }

    public static void bindTopicHead(Fragment fragment, RecyclerView.ViewHolder vh, News news) {
        // attachObject must hold a TopicListHead, or the cast throws. A null news throws before
        // that point.
        TopicListHead topicListHead = (TopicListHead) news.attachObject;
        TopicHeadViewHolder holder = (TopicHeadViewHolder) vh;
        String backImage = topicListHead.getBackimg();
        String iconImage = topicListHead.getIcon();
        holder.name.setText(topicListHead.getName());
        holder.summary.setText(topicListHead.getSummary());

        // The count is set only when it is present, so "120" shows as "120人订阅". Otherwise the
        // existing text is left untouched.
        if (!TextUtils.isEmpty(topicListHead.getSub_num())) {
            holder.subscribeCount.setText(topicListHead.getSub_num() + "人订阅");
        }

        // The Picasso instance is obtained from the application context.
        Picasso imageLoader = Picasso.with(Application.getInstance());

        // Each image is loaded only when its URL is non-empty. An empty URL leaves the view's
        // current image in place.
        if (!TextUtils.isEmpty(iconImage)) {
            imageLoader.load(iconImage).into(holder.icon);
        }
        if (!TextUtils.isEmpty(backImage)) {
            imageLoader.load(backImage).into(holder.backImage);
        }
    }
}
