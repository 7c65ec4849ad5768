/*
 * Builds and binds large-picture news rows. createViewHolder inflates the focus-picture layout,
 * stores its one picture view on the holder and runs the shared row setup. bindNews attaches a
 * click listener, fills the common text and requests the news picture sized at the screen width by
 * half the screen width.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.News;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.ImageLoader;

/**
 * 大图新闻
 */
public class NewsPicHelper extends NewsItemHelper {

    /**
     * Measured once, when the class loads, from the application context. For example, a screen
     * 1080 px wide gives image requests of 1080 by 540.
     */
    private static int screenWidth = AppUtils.getScreenWidth(Application.getInstance());
    private static int halfScreenWidth = screenWidth / 2;

    private static int sidePadding = CommonUtils.dipToPx(Application.getInstance(), 25);

    public static RecyclerView.ViewHolder createViewHolder(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_focus_picture, null);
        view.setBackgroundResource(R.drawable.bg_feed_list_item);
        SinglePicViewHolder holder = new SinglePicViewHolder(view);
        holder.picture = (ImageView) view.findViewById(R.id.single_picture);
        bindViewHolder(view, holder);
        return holder;
    }

    public static void bindNews(Activity activity, Fragment fragment, RecyclerView.ViewHolder vh, News News, String source, int position) {
        SinglePicViewHolder holder = (SinglePicViewHolder) vh;
        vh.itemView.setOnClickListener(new NewsClickListener(News, activity, holder, source, position));
        String imageUrl = News.pic;

        bindInfoItem(holder, News);

        // The image request is skipped when the news has no picture URL.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.loadImage(source, holder.picture, imageUrl, screenWidth, halfScreenWidth,false,R.drawable.placeholder_news_large);
        }
    }
}
