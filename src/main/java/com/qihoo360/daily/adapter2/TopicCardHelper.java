/*
 * Builds and binds topic cards that have no news picture. createViewHolder inflates the card,
 * stores its parts on a TopicCardViewHolder and, in edit mode, shows the subscribe button and
 * clears the title's compound drawables. bindTopicCard sets the padding from the adapter position
 * and wires both areas to one TopicCardClickListener. It fills the title, subscriber count and
 * icon, then either shows the first news item or hides the news area. In edit mode it also shows
 * the subscription state and attaches the subscribe listener.
 */
package com.qihoo360.daily.adapter2;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.adapter.SubscribeClickListener;
import com.qihoo360.daily.model.News;
import com.qihoo360.daily.model.TopicCard;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.ImageLoader;

import java.util.List;

/**
 * 不带新闻图片的话题快讯
 */
public class TopicCardHelper extends TopicCardImageHelper {

    /**
     * Non-edit variant: the subscribe button is created hidden.
     */
    public static RecyclerView.ViewHolder createViewHolder(Context context) {
        return createViewHolder(context, false);
    }

    public static RecyclerView.ViewHolder createViewHolder(Context context, boolean edit) {

        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_topic_card, null);
        TopicCardViewHolder holder = new TopicCardViewHolder(view);

        holder.subscribeButton = (ImageButton) view.findViewById(R.id.topic_card_subscribe);
        holder.topicArea = view.findViewById(R.id.topic_area);
        holder.icon = (ImageView) view.findViewById(R.id.icon);
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.subscribeCount = (TextView) view.findViewById(R.id.subscribe_count);
        holder.newsArea = view.findViewById(R.id.news_area);
        holder.newsTitle = (TextView) view.findViewById(R.id.news_title);
        holder.newsDate = (TextView) view.findViewById(R.id.news_date);
        holder.readCount = (TextView) view.findViewById(R.id.read_count);

        if (edit) {
            holder.subscribeButton.setVisibility(View.VISIBLE);
            holder.title.setCompoundDrawables(null, null, null, null);
        } else {
            holder.subscribeButton.setVisibility(View.GONE);
        }

        return holder;
    }

    /**
     * Non-edit bind, which passes no subscribe listener.
     */
    public static void bindTopicCard(RecyclerView.ViewHolder holder, final TopicCard card) {
        bindTopicCard(holder, card, false, null);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void bindTopicCard(final RecyclerView.ViewHolder holder, final TopicCard card, boolean edit, SubscribeClickListener clickListener) {

        // A null holder, a holder of another type or a null card leaves the view unchanged.
        if (holder == null || !(holder instanceof TopicCardViewHolder))
            return;

        if (card == null) {
            return;
        }

        // Only the first adapter position gets the list top margin, and every card gets the item
        // spacing at the bottom. A holder with no position reports -1 and counts as not first.
        int position = holder.getAdapterPosition();
        int spacing = holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.simple_item_spacing);
        int listTopMargin;
        if (position == 0) {
            listTopMargin = holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.list_top_margin);
        } else {
            listTopMargin = 0;
        }
        holder.itemView.setPadding(0, listTopMargin, 0, spacing);

        TopicCardViewHolder viewHolder = (TopicCardViewHolder) holder;

        // One listener serves both areas and picks the action from the id of the clicked view.
        TopicCardClickListener clickListener2 = new TopicCardClickListener(card);
        viewHolder.topicArea.setOnClickListener(clickListener2);
        viewHolder.newsArea.setOnClickListener(clickListener2);

        viewHolder.title.setText(card.displayname);

        // The card's preformatted subscriber count string is placed into the number_of_subscribe
        // string resource.
        String textSubscribe = viewHolder.subscribeCount.getContext().getString(R.string.number_of_subscribe, card.getSubscribed_num_str());
        viewHolder.subscribeCount.setText(textSubscribe);

        final String icon = card.icon;
        // When the icon URL is empty, the placeholder drawable is set directly instead of loading
        // anything.
        if (!TextUtils.isEmpty(icon)) {
            ImageLoader.loadImageDp(icon, viewHolder.icon, icon, R.dimen.topic_icon_width, R.dimen.topic_icon_height, false, R.drawable.placerholder_subscribe);
        } else {
            viewHolder.icon.setImageResource(R.drawable.placerholder_subscribe);
        }

        List<News> newsList = card.news;
        if (newsList != null && newsList.size() > 0) {
            viewHolder.newsArea.setVisibility(View.VISIBLE);
            // Undoes setLines(0) of an earlier bind without news; the layout sets no line limits.
            viewHolder.title.setMinLines(0);
            viewHolder.title.setMaxLines(Integer.MAX_VALUE);

            News news = newsList.get(0);
            viewHolder.newsTitle.setText(news.title);

            // pdate holds seconds as text. Multiplying by 1000 gives milliseconds, so "1400000000"
            // becomes 1400000000000. Null or non-numeric text throws NumberFormatException.
            String dateText = CommonUtils.formatDateTime(Long.valueOf(news.pdate) * 1000);
            viewHolder.newsDate.setText(dateText);

            viewHolder.readCount.setText(news.read_num_str);

        } else {
            // With no news, the title's line count is set to 0 and the news area is hidden; a later
            // bind with news restores the line limits.
            viewHolder.title.setLines(0);
            viewHolder.newsArea.setVisibility(View.GONE);
        }

        // Outside edit mode, the subscribe button keeps the state it was given at creation.
        if (edit) {
            viewHolder.subscribeButton.setSelected(card.is_sub);
            viewHolder.subscribeButton.setOnClickListener(clickListener);
        }
    }
}
