/*
 * Builds and binds the back-to-top row for list fragments and for the favourites screen.
 * createViewHolder inflates list_back_to_top and caches the container, icon and label. The bind
 * methods then cast the holder back to BackToTopHolder, so they must only get holders made by
 * createViewHolder. For favourites, clicks go to the activity and the row can be hidden. For
 * fragments, clicks go through BackToTopClickListener.
 */
package com.qihoo360.daily.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.FavouriteActivity;
import com.qihoo360.daily.fragment.BaseListFragment;
import com.qihoo360.daily.fragment.PushListFragment;

public class BackToTopItemHelper {

    public static RecyclerView.ViewHolder createViewHolder(Context context) {
        View view = View.inflate(context, R.layout.list_back_to_top, null);
        BackToTopHolder holder = new BackToTopHolder(view);
        holder.container = view.findViewById(R.id.item_container);
        holder.iconView = (ImageView) view.findViewById(R.id.icon_view);
        holder.labelText = (TextView) view.findViewById(R.id.label_text);
        return holder;
    }

    public static void bindFavouriteBackToTop(FavouriteActivity activity, RecyclerView.ViewHolder viewHolder) {
        BackToTopHolder holder = (BackToTopHolder) viewHolder;
        holder.container.setOnClickListener(new FavouriteBackToTopListener(activity));
    }

    public static void bindFavouriteItem(FavouriteActivity activity, RecyclerView.ViewHolder viewHolder, boolean hidden) {
        BackToTopHolder holder = (BackToTopHolder) viewHolder;
        // Icon and label are made invisible on every favourites bind, so the row keeps its layout
        // space but shows neither.
        holder.iconView.setVisibility(View.INVISIBLE);
        holder.labelText.setVisibility(View.INVISIBLE);
        if (!hidden) {
            bindFavouriteBackToTop(activity, holder);
            // setVisibility is called only when the state actually changes.
            if (holder.itemView.getVisibility() != View.VISIBLE) {
                holder.itemView.setVisibility(View.VISIBLE);
            }
        } else {
            // GONE rather than INVISIBLE, so a hidden row takes no height in the list.
            if (holder.itemView.getVisibility() != View.GONE) {
                holder.itemView.setVisibility(View.GONE);
            }
        }
    }

    public static void bindBackToTop(BaseListFragment fragment, RecyclerView.ViewHolder viewHolder) {
        BackToTopHolder holder = (BackToTopHolder) viewHolder;
        holder.container.setOnClickListener(new BackToTopClickListener(holder, fragment));
        // In the push list the row is hidden on every bind, though its click listener is still
        // attached above.
        if (fragment instanceof PushListFragment) {
            holder.itemView.setVisibility(View.GONE);
        }
    }

}
