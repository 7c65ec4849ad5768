/*
 * Click listener for large-picture news rows. It keeps the News, activity, SinglePicViewHolder,
 * source and position from bind time and forwards them unchanged to NewsItemHelper.onItemClick on
 * each click.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
import android.view.View;

import com.qihoo360.daily.model.News;

final class NewsClickListener implements View.OnClickListener {

    final News news;
    final Activity activity;
    final SinglePicViewHolder holder;
    final String source;
    final int position;

    NewsClickListener(News news, Activity activity, SinglePicViewHolder holder, String source, int position) {
        this.news = news;
        this.activity = activity;
        this.holder = holder;
        this.source = source;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        NewsItemHelper.onItemClick(news, activity, holder, source, position);
    }
}
