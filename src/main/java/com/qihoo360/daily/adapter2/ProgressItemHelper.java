/*
 * Creates the loading row from list_loading and controls whether it shows. Binding needs no data,
 * so bindEmpty does nothing. setItemHidden switches between VISIBLE and GONE and calls
 * setVisibility only when the state changes.
 */
package com.qihoo360.daily.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qihoo360.daily.R;

public class ProgressItemHelper {

    public static RecyclerView.ViewHolder createViewHolder(Context context) {
        View view = View.inflate(context, R.layout.list_loading, null);
        ProgressHolder holder = new ProgressHolder(view);
        return holder;
    }

    public static void bindEmpty(RecyclerView.ViewHolder viewHolder) {
    }

    public static void setItemHidden(RecyclerView.ViewHolder viewHolder, boolean hidden) {
        // The holder must come from createViewHolder, or the cast throws.
        ProgressHolder holder = (ProgressHolder) viewHolder;
        if (!hidden) {
            if (holder.itemView.getVisibility() != View.VISIBLE) {
                holder.itemView.setVisibility(View.VISIBLE);
            }
        } else {
            // GONE, not INVISIBLE, so a hidden loading row takes no height.
            if (holder.itemView.getVisibility() != View.GONE) {
                holder.itemView.setVisibility(View.GONE);
            }
        }
    }

}
