/*
 * Inflates the see-more row from list_see_more and caches its item_container. Binding attaches a
 * SearchClickListener to that container rather than to itemView, so taps are handled by the
 * container.
 */
package com.qihoo360.daily.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.Info;

public class SearchItemHelper {

    public static RecyclerView.ViewHolder createViewHolder(Context context) {
        View view = View.inflate(context, R.layout.list_see_more, null);
        SearchHolder holder = new SearchHolder(view);
        holder.container = view.findViewById(R.id.item_container);
        return holder;
    }

    public static void bindSearch(Context context, RecyclerView.ViewHolder viewHolder, Info info) {
        SearchHolder holder = (SearchHolder) viewHolder;
        holder.container.setOnClickListener(new SearchClickListener(context, info));
    }

}
