/*
 * Makes placeholder rows. createViewHolder wraps a new empty FrameLayout in a PlaceholderHolder
 * without inflating any layout, and bindEmpty does nothing.
 */
package com.qihoo360.daily.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

public class PlaceholderItemHelper {

    public static BaseViewHolder createViewHolder(Context context) {
        View view = new FrameLayout(context);
        PlaceholderHolder holder = new PlaceholderHolder(view);
        return holder;
    }

    public static void bindEmpty(RecyclerView.ViewHolder viewHolder) {
    }

}
