/*
 * Binds the row that shows how long ago a topic list was refreshed, and makes tapping it scroll
 * that list to the top. Only a TopicNewsFragment gets text and a click handler; for any other
 * fragment the row is left as inflated. backToTop is the entry point that BackToTopListener calls.
 */
package com.qihoo360.daily.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.fragment.BaseListFragment;
import com.qihoo360.daily.fragment.TopicNewsFragment;

public class RefreshTimeHelper {

    public static RecyclerView.ViewHolder createViewHolder(Context context) {
        View view = View.inflate(context, R.layout.list_refresh_time, null);
        RefreshTimeHolder holder = new RefreshTimeHolder(view);
        holder.timeText = (TextView) view.findViewById(R.id.time_text);
        return holder;
    }

    public static void bindRefreshTime(BaseListFragment fragment, RecyclerView.ViewHolder viewHolder) {
        RefreshTimeHolder holder = (RefreshTimeHolder) viewHolder;
        if (fragment instanceof TopicNewsFragment) {
            long lastRefreshTime = ((TopicNewsFragment) fragment).lastRefreshTime;
            // A lastRefreshTime of zero or less leaves the text untouched, but the click handler
            // is still attached below.
            if (lastRefreshTime > 0) {
                long current = System.currentTimeMillis();
                long diff = current - lastRefreshTime;
                // A negative diff, from a refresh time ahead of the clock, also falls in this
                // first branch.
                if (diff <= 5 * 60 * 1000) {
                    holder.timeText.setText(R.string.refresh_just);
                } else if (diff > 5 * 60 * 1000 && diff <= 30 * 60 * 1000) {
                    // Example: a refresh 12.9 minutes ago gives a diff of 774000 ms, which is
                    // above 300000 and within 1800000. It prints 774000 / 1000 / 60 = 12, because
                    // integer division truncates.
                    holder.timeText.setText(String.format(fragment.getString(R.string.refresh_diff), diff / 1000 / 60));
                } else {
                    // Reached when more than 30 minutes have passed.
                    holder.timeText.setText(R.string.refresh_much);
                }
            }
            holder.itemView.setOnClickListener(BackToTopListener.create(fragment));
        }
    }

    static void backToTop(BaseListFragment fragment, View v) {
        fragment.backToTop(true);
    }

}
