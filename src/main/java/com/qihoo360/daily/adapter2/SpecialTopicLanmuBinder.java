/*
 * Builds and fills the column-heading rows of a special topic, which show only a column name.
 * bindView writes the name only when the holder is a LanmuViewHolder and the Info is a
 * SpecialTopicLanmu. Any other pairing, or a null, leaves the row untouched.
 */
package com.qihoo360.daily.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.SpecialTopicLanmu;

public class SpecialTopicLanmuBinder {
    public static RecyclerView.ViewHolder createViewHolder(Context context) {
        View view = View.inflate(context, R.layout.item_special_topic_lanmu, null);

        LanmuViewHolder holder = new LanmuViewHolder(view);
        // columnName is the only view looked up, so it is the only holder field that bindView can
        // rely on.
        holder.columnName = (TextView) view.findViewById(R.id.columnName);

        return holder;
    }

    public static void bindView(Context context, RecyclerView.ViewHolder viewHolder, Info info) {
        if (viewHolder != null && info != null && viewHolder instanceof LanmuViewHolder && info instanceof SpecialTopicLanmu) {

            SpecialTopicLanmu specialTopicLanmu = (SpecialTopicLanmu) info;
            LanmuViewHolder holder = (LanmuViewHolder) viewHolder;

            holder.columnName.setText(specialTopicLanmu.getColumnName());
        }
    }
}
