/*
 * Creates and binds text-only info rows that carry digg, bury and share actions.
 * createInfoViewHolder looks up each child view into a TextItemHolder. bindInfoAtPosition reads
 * the item at a list position and sets the row click, title, summary, read colours, the shared
 * action listener and the digg state. bindSingleInfo wraps one item in a one-element list and
 * binds position 0.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class InfoItemHelper extends NewsItemHelper {

    public static RecyclerView.ViewHolder createInfoViewHolder(Context context) {
        FrameLayout frameLayout = (FrameLayout) View.inflate(context, R.layout.list_item_info, null);
        frameLayout.setBackgroundResource(R.drawable.bg_content_item);

        TextItemHolder holder = new TextItemHolder(frameLayout);
        holder.titleText = (TextView) frameLayout.findViewById(R.id.news_list_item_title);
        holder.subtitleText = (TextView) frameLayout.findViewById(R.id.news_content_item_subtitle);
        holder.diggCount = (TextView) frameLayout.findViewById(R.id.digg_count);
        holder.buryCount = (TextView) frameLayout.findViewById(R.id.bury_count);
        holder.footerActionView = frameLayout.findViewById(R.id.footer_action);
        holder.diggIcon = (ImageView) frameLayout.findViewById(R.id.digg_icon);
        holder.buryIcon = (ImageView) frameLayout.findViewById(R.id.bury_icon);
        holder.secondActionView = frameLayout.findViewById(R.id.bury_button);
        holder.firstActionView = frameLayout.findViewById(R.id.share_button);
        holder.thirdActionView = frameLayout.findViewById(R.id.digg_button);
        holder.hotLabelView = (TextView) frameLayout.findViewById(R.id.hot_label_text);
        holder.infoSourceView = (TextView) frameLayout.findViewById(R.id.info_source_text);
        return holder;
    }

    public static void bindInfoAtPosition(Activity activity, RecyclerView.ViewHolder viewHolder, int position, List<BaseInfo> infos, String from) {
        // Returns without binding when the list is null, empty or too short for the position, e.g.
        // size 3 with position 3.
        if (infos == null || infos.size() <= 0 || infos.size() <= position) return;
        // The entry must be an Info; any other BaseInfo subclass throws ClassCastException here.
        Info info = (Info) infos.get(position);
        TextItemHolder holder = (TextItemHolder) viewHolder;
        // The row listener gets the whole list and the position, which it passes on to the detail
        // screen.
        holder.itemView.setOnClickListener(new InfoClickListener(info, holder, position, from, infos, activity));
        String value = info.getTitle();
        if (!TextUtils.isEmpty(value)) {
            holder.titleText.setText(value);
        }
        value = info.getSummary();
        if (!TextUtils.isEmpty(value)) {
            holder.subtitleText.setText(value);
        } else {
            // Cleared so a recycled holder does not show the previous item's summary.
            holder.subtitleText.setText("");
        }
        holder.titleText.setText(info.getTitle());
        setReadColors(info, holder.titleText, holder.subtitleText);
        // While favourites are being edited the listener stays null. Passing null to
        // setOnClickListener removes any earlier listener from each action view, rather than
        // leaving it in place.
        View.OnClickListener onClickListener = null;
        if (!AppPrefs.isFavorEdit(activity)) {
            onClickListener = createItemClickListener(activity, holder, info, null, false);
        }
        holder.firstActionView.setOnClickListener(onClickListener);
        holder.secondActionView.setOnClickListener(onClickListener);
        holder.thirdActionView.setOnClickListener(onClickListener);
        holder.buryCount.setOnClickListener(onClickListener);
        holder.footerActionView.setOnClickListener(onClickListener);
        bindDiggButtons(activity, holder, info);
    }

    public static void bindSingleInfo(Activity activity, RecyclerView.ViewHolder viewHolder, BaseInfo baseInfo, String from) {
        // A null item leaves the list empty, which bindInfoAtPosition rejects, so nothing is
        // bound.
        List<BaseInfo> infos = new ArrayList<>();
        if(baseInfo != null) {
            infos.add(baseInfo);
        }
        bindInfoAtPosition(activity, viewHolder,0, infos, from);
    }

}
