/*
 * Runs the adapter's create and bind steps by hand for each position and adds each holder's
 * itemView. No RecyclerView is involved, so nothing is recycled or updated by adapter
 * notifications.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout that shows every item of a RecyclerView adapter (comment reply chains).
 * Setting the adapter again rebuilds the rows.
 */
public class LinearLayoutForRecyclerView extends LinearLayout {

    public LinearLayoutForRecyclerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LinearLayoutForRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Clears the old rows first, so repeated calls don't stack copies.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a new holder for its own view type, so mixed types work. The raw
            // Adapter type is why the unchecked warning is suppressed.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            addView(holder.itemView);
        }
    }
}
