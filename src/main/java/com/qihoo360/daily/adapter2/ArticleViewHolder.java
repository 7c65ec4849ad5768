/*
 * Holds the child views of one article row. The package-private fields are filled by
 * ArticleItemBinder.createViewHolder after construction.
 */
package com.qihoo360.daily.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 文章 ViewHolder
 */
class ArticleViewHolder extends RecyclerView.ViewHolder {

    TextView title;
    TextView source;
    TextView time;
    TextView commentCount;
    ImageView image;

    public ArticleViewHolder(View view) {
        super(view);
    }
}
