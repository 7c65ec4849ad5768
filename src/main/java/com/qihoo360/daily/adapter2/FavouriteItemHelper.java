/*
 * Creates and binds the load-more row, inflated from list_load_more, for list fragments and for
 * the favourites activity. The whole row is the click target. bindLoadMore sends clicks to a
 * fragment through LoadMoreListener, and bindFavouriteLoadMore sends them to the activity.
 * bindFavouriteVisibility shows or hides the row, and attaches the listener only when the row is
 * shown.
 */
package com.qihoo360.daily.adapter2;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.FavouriteActivity;

public class FavouriteItemHelper {

    public static RecyclerView.ViewHolder createViewHolder(Context context) {
        View view = View.inflate(context, R.layout.list_load_more, null);
        FavouriteHolder holder = new FavouriteHolder(view);
        return holder;
    }

    public static void bindLoadMore(RecyclerView.ViewHolder viewHolder, Fragment fragment) {
        // Holders passed here must come from createViewHolder, or this cast throws
        // ClassCastException.
        FavouriteHolder holder = (FavouriteHolder) viewHolder;
        holder.itemView.setOnClickListener(new LoadMoreListener(fragment));
    }

    public static void bindFavouriteLoadMore(RecyclerView.ViewHolder viewHolder, FavouriteActivity activity) {
        FavouriteHolder holder = (FavouriteHolder) viewHolder;
        holder.itemView.setOnClickListener(new FavouriteLoadMoreListener(activity));
    }

    public static void bindFavouriteVisibility(RecyclerView.ViewHolder viewHolder, FavouriteActivity activity, boolean hidden) {
        if (!hidden) {
            bindFavouriteLoadMore(viewHolder, activity);
            if (viewHolder.itemView.getVisibility() != View.VISIBLE) {
                viewHolder.itemView.setVisibility(View.VISIBLE);
            }
        } else {
            // GONE, so a hidden load-more row takes no height.
            if (viewHolder.itemView.getVisibility() != View.GONE) {
                viewHolder.itemView.setVisibility(View.GONE);
            }
        }
    }

}
