/*
 * Builds and binds search result cards and opens their detail screen. createViewHolder inflates
 * card_search and hides its digg, read and comment counts. bindSearchViewHolder fills each text
 * field and clears fields that have no data. It loads the first image, shows the publish date
 * relative to now and sets the rank view height by position. Taps go through SearchClickListener2
 * to openSearchDetail, which marks the item read, raises its view count, posts it sticky and
 * starts SearchDetailActivity.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.activity.SearchDetailActivity;
import com.qihoo360.daily.event.InfoWrapper;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.ImageLoader;

public class SearchItemHelper2 extends NewsItemHelper {
    /**
     * Both are computed once at class load; images are requested at full screen width and half
     * that height, for example 1080x540.
     */
    private static int screenWidth = AppUtils.getScreenWidth(Application.getInstance());
    private static int halfScreenWidth = screenWidth / 2;

    public static RecyclerView.ViewHolder createViewHolder(Context context) {
        View itemView = View.inflate(context, R.layout.card_search, null);
        itemView.setBackgroundResource(R.drawable.cards_white);
        SearchViewHolder holder = new SearchViewHolder(itemView);
        holder.image = (ImageView) itemView.findViewById(R.id.image);

        holder.source = (TextView) itemView.findViewById(R.id.source);
        holder.rankView = (TextView) itemView.findViewById(R.id.rank);
        holder.date = (TextView) itemView.findViewById(R.id.date);

        holder.titleView = (TextView) itemView.findViewById(R.id.title);
        holder.summary = (TextView) itemView.findViewById(R.id.summary);

        holder.conHotWords = (TextView) itemView.findViewById(R.id.con_hotwords);
        holder.hotLabel = (TextView) itemView.findViewById(R.id.tv_hotlabel);

        itemView.findViewById(R.id.search_digg_count).setVisibility(View.GONE);
        itemView.findViewById(R.id.search_read_count).setVisibility(View.GONE);
        itemView.findViewById(R.id.search_comment_count).setVisibility(View.GONE);

        return holder;
    }

    public static void bindSearchViewHolder(Activity activity, Fragment fragment, RecyclerView.ViewHolder
            viewHolder, int position, Info info, String from, int viewType) {
        SearchViewHolder holder = (SearchViewHolder) viewHolder;
        viewHolder.itemView.setOnClickListener(new SearchClickListener2(info, holder, position, from, viewType,
                activity));

        String title = info.getTitle();
        if (!TextUtils.isEmpty(title)) {
            holder.titleView.setText(title);
        } else {
            // Empty fields are set to "" explicitly, because a recycled holder would otherwise
            // keep the last item's text.
            holder.titleView.setText("");
        }
        setReadColor(info, holder.titleView);

        String conhotwords = info.getConhotwords();
        if (!TextUtils.isEmpty(conhotwords)) {
            holder.conHotWords.setText(conhotwords);
        } else {
            holder.conHotWords.setText("");
        }

        // An empty hot label hides the view completely instead of showing empty text.
        String hotlablel = info.getHotlabel();
        if (TextUtils.isEmpty(hotlablel)) {
            holder.hotLabel.setVisibility(View.GONE);
        } else {
            holder.hotLabel.setVisibility(View.VISIBLE);
            holder.hotLabel.setText(hotlablel);
        }

        String summary = info.getSummary();
        holder.summary.setText(!TextUtils.isEmpty(summary) ? summary : "");

        String imgurl = info.getImgurl();
        // Only the first segment of the pipe-separated list is loaded; with no url no load is
        // started.
        if (!TextUtils.isEmpty(imgurl)) {
            String[] images = imgurl.split("\\|");
            if (images.length > 0) {
                imgurl = images[0];
                ImageLoader.loadImage(from, holder.image, imgurl, screenWidth, halfScreenWidth, false,
                        R.drawable.icon_tupang);
            }
        }

        if (!TextUtils.isEmpty(info.getPdate())) {
            String date = info.getPdate();
            // The raw pdate string goes to CommonUtils.formatRelativeTimeOf, which produces the
            // text shown.
            holder.date.setText(CommonUtils.formatRelativeTimeOf(date));
        } else {
            holder.date.setText("");
        }

        holder.source.setText(info.getSrc());
        // The source is hidden when empty, so its space collapses.
        holder.source.setVisibility(TextUtils.isEmpty(info.getSrc()) ? View.GONE : View.VISIBLE);

        // The first row gets a 16dp rank view and every other row gets 20dp.
        if (position == 0) {
            ViewGroup.LayoutParams layoutParams = holder.rankView.getLayoutParams();
            layoutParams.height = (int) AppUtils.dpToPx(activity, 16);
            holder.rankView.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = holder.rankView.getLayoutParams();
            layoutParams.height = (int) AppUtils.dpToPx(activity, 20);
            holder.rankView.setLayoutParams(layoutParams);
        }
    }

    static void openSearchDetail(Info info, SearchViewHolder holder, int position, String source, int rank, int
            viewType, Activity activity) {
        info.read = true;
        // The view count is raised locally by one on each open.
        info.setView(info.getView() + 1);

        Context context = activity;
        Intent intent = new Intent(context, SearchDetailActivity.class);
        // Posted sticky before the activity starts, so the detail screen can still get the
        // InfoWrapper after it registers.
        de.greenrobot.event.EventBus.getDefault().postSticky(new InfoWrapper(info));
        intent.putExtra("url", info.getUrl());
        intent.putExtra("from", source);
        activity.startActivity(intent);

        // Called after read is set to true, so the title takes the read colour right away.
        setReadColor(info, holder.titleView);

        CommonUtils.trackEvent(activity, "daily_onClick_wailian");
    }
}
