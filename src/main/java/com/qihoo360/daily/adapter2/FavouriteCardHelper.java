/*
 * Builds and binds rows for the favourites list. createViewHolder inflates the image news row,
 * gives it the list item background and runs the shared setup from the parent helper.
 * bindFavourite then attaches a click listener and fills the common fields. In mode 1 it also
 * shows the time the item was saved.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.model.FavouriteInfo;

public class FavouriteCardHelper extends NewsItemHelper {

    public static RecyclerView.ViewHolder createViewHolder(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.list_news_with_image, null);
        view.setBackgroundResource(R.drawable.bg_feed_list_item);
        FavouriteViewHolder holder = new FavouriteViewHolder(view);
        bindViewHolder(view, holder);
        return holder;
    }

    /**
     * In mode 1 the item must be a FavouriteInfo, or the cast throws. The newsType argument is
     * handed to the listener in the slot that the listener names position.
     */
    public static void bindFavourite(Activity activity, RecyclerView.ViewHolder vh, int position, BaseInfo news, String source, int newsType, int mode) {
        FavouriteViewHolder holder = (FavouriteViewHolder) vh;
        vh.itemView.setOnClickListener(new FavouriteClickListener(news, activity, holder, source, newsType));

        bindInfoItem(holder, news);

        if (mode == 1) {
            String date = ((FavouriteInfo) news).getFavoTime();

            // subText is hidden in both branches. timeText is shown only when a save time exists,
            // as the fav_time string followed directly by the date text.
            if (TextUtils.isEmpty(date)) {
                holder.timeText.setVisibility(View.INVISIBLE);
                holder.subText.setVisibility(View.INVISIBLE);
            } else {
                holder.timeText.setVisibility(View.VISIBLE);
                holder.subText.setVisibility(View.INVISIBLE);

                holder.timeText.setText(activity.getString(R.string.fav_time) + date);
            }
        }
    }
}
