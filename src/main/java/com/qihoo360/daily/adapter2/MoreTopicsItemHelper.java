/*
 * Builds the row that links to more topics. createViewHolder inflates list_more_topics into a
 * TextViewHolder. Binding sets a ChannelClickListener for the given info and fragment on the whole
 * row, then writes a fixed label.
 */
package com.qihoo360.daily.adapter2;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.BaseInfo;

public class MoreTopicsItemHelper {

    public static RecyclerView.ViewHolder createViewHolder(Context context) {
        View view = View.inflate(context, R.layout.list_more_topics, null);
        TextViewHolder holder = new TextViewHolder(view);
        holder.text = (TextView) view.findViewById(R.id.text);
        return holder;
    }

    public static void bindMoreTopics(Fragment fragment, RecyclerView.ViewHolder viewHolder, BaseInfo info) {
        viewHolder.itemView.setOnClickListener(new ChannelClickListener(info, fragment));
        TextViewHolder holder = (TextViewHolder) viewHolder;
        // The label is a literal string set on every bind, not a string resource.
        holder.text.setText("更多热门订阅");
    }

}
