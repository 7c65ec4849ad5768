/*
 * Bundles every view reference that any feed row type may need into one RecyclerView holder, so
 * binding code can be shared across layouts. The fields are package-private, so code in adapter2
 * reads and assigns them directly. Only the last group is resolved in the constructor; the rest
 * are left for other code to set.
 */
package com.qihoo360.daily.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.daily.R;

/**
 * Holder shared by the feed rows. The helpers fill the common views (NewsItemHelper.bindViewHolder)
 * and the vote views; the views that no helper looks up are found here, by id, when the row is made.
 * A view a row lacks stays null.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    // common row views (NewsItemHelper.bindViewHolder)
    TextView titleView;
    View dividerView;
    TextView subtitleView;
    TextView tagView;
    TextView sourceView;
    TextView timeView;
    ImageView iconView;
    TextView commentView;
    ImageView arrowView;
    View footerView;
    View headerView;

    // vote and share views: one field per view (digg_count, bury_count, digg_icon, bury_icon)
    TextView diggCount;
    TextView buryCount;
    TextView commentCount;
    TextView readCount;
    ImageView diggIcon;
    ImageView buryIcon;
    View diggView;
    View buryView;
    View shareView;
    View shareAltView;

    // action row of list_item_info (InfoItemHelper)
    View firstActionView;
    View secondActionView;
    View thirdActionView;
    View footerActionView;
    TextView hotLabelView;
    TextView infoSourceView;

    /**
     * Belongs to no group and is not looked up here, so it stays null until something assigns it.
     */
    TextView descView;

    // looked up here
    TextView headline;
    TextView favoTimeView;
    View favoTimeDivider;
    TextView infoText;
    View extraInfo;
    View imageContainer;
    TextView timeText;
    View subText;
    TextView hotWords;
    TextView hotLabel;

    public BaseViewHolder(View itemView) {
        super(itemView);
        // Each lookup runs once per holder, so a recycled row reuses these references instead of
        // searching its view tree again on every bind.
        headline = (TextView) itemView.findViewById(R.id.news_list_item_title);
        favoTimeView = (TextView) itemView.findViewById(R.id.favo_time);
        favoTimeDivider = itemView.findViewById(R.id.favo_time_divider);
        infoText = (TextView) itemView.findViewById(R.id.info_text);
        extraInfo = itemView.findViewById(R.id.extra_info);
        imageContainer = itemView.findViewById(R.id.image_container);
        timeText = (TextView) itemView.findViewById(R.id.time_text);
        subText = itemView.findViewById(R.id.sub_text);
        hotWords = (TextView) itemView.findViewById(R.id.con_hotwords);
        hotLabel = (TextView) itemView.findViewById(R.id.tv_hotlabel);
    }
}
