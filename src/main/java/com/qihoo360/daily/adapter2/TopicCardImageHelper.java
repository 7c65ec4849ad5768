/*
 * Builds and binds topic cards that show a news picture. createViewHolderWithImages inflates the
 * card, stores every part on a TopicCardImageViewHolder and sets up the subscribe button for edit
 * or plain mode. bindTopicCardWithImages pads the item by adapter position and wires the topic and
 * news areas to one TopicCardImageClickListener. It then fills the title, subscriber count and
 * icon and shows the first news item together with its first picture. In edit mode it also
 * reflects and handles the subscription state. TopicCardHelper extends this class.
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
 * 图片话题快讯
 */
public class TopicCardImageHelper {

    /**
     * Non-edit variant, in which the subscribe button is hidden.
     */
    public static RecyclerView.ViewHolder createViewHolderWithImages(Context context) {
        return createViewHolderWithImages(context, false);
    }

    public static RecyclerView.ViewHolder createViewHolderWithImages(Context context, boolean edit) {

        final LayoutInflater inflater = LayoutInflater.from(context);
        // Because no parent is passed, the root's layout attributes are not applied during
        // inflation.
        View view = inflater.inflate(R.layout.list_topic_card_with_images, null, false);
        TopicCardImageViewHolder holder = new TopicCardImageViewHolder(view);

        holder.subscribeButton = (ImageButton) view.findViewById(R.id.topic_card_subscribe);
        holder.topicArea = view.findViewById(R.id.topic_area);
        holder.icon = (ImageView) view.findViewById(R.id.icon);
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.subscribeCount = (TextView) view.findViewById(R.id.subscribe_count);
        holder.newsArea = view.findViewById(R.id.news_area);
        holder.newsImage = (ImageView) view.findViewById(R.id.news_image);
        holder.newsTitle = (TextView) view.findViewById(R.id.news_title);
        holder.newsDate = (TextView) view.findViewById(R.id.news_date);
        holder.readCount = (TextView) view.findViewById(R.id.read_count);

        // Edit mode shows the subscribe button and removes the title's compound drawables.
        // Otherwise the button is GONE and takes up no space.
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
    public static void bindTopicCardWithImages(RecyclerView.ViewHolder holder, final TopicCard card) {
        bindTopicCardWithImages(holder, card, false, null);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void bindTopicCardWithImages(final RecyclerView.ViewHolder holder, final TopicCard card, boolean edit, SubscribeClickListener clickListener) {

        // A null holder, a holder of another type or a null card returns without touching the
        // views.
        if (holder == null || !(holder instanceof TopicCardImageViewHolder))
            return;

        if (card == null) {
            return;
        }

        // Position 0 gets list_top_margin above it, and every card gets simple_item_spacing below
        // it. A position of -1 from a detached holder counts as not first.
        int position = holder.getAdapterPosition();
        int spacing = holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.simple_item_spacing);
        int listTopMargin;
        if (position == 0) {
            listTopMargin = holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.list_top_margin);
        } else {
            listTopMargin = 0;
        }
        holder.itemView.setPadding(0, listTopMargin, 0, spacing);

        TopicCardImageViewHolder viewHolder = (TopicCardImageViewHolder) holder;

        // A single listener handles both areas and decides by the clicked view's id.
        TopicCardImageClickListener clickListener2 = new TopicCardImageClickListener(card);
        viewHolder.topicArea.setOnClickListener(clickListener2);
        viewHolder.newsArea.setOnClickListener(clickListener2);

        viewHolder.title.setText(card.displayname);

        String textSubscribe = viewHolder.subscribeCount.getContext().getString(R.string.number_of_subscribe, card.getSubscribed_num_str());
        viewHolder.subscribeCount.setText(textSubscribe);

        final String icon = card.icon;
        // With no icon URL, the placeholder drawable is set directly rather than loaded.
        if (!TextUtils.isEmpty(icon)) {
            ImageLoader.loadImageDp(icon, viewHolder.icon, icon, R.dimen.topic_icon_width, R.dimen.topic_icon_height, false, R.drawable.placerholder_subscribe);
        } else {
            viewHolder.icon.setImageResource(R.drawable.placerholder_subscribe);
        }

        List<News> newsList = card.news;
        if (newsList != null && newsList.size() > 0) {
            viewHolder.newsArea.setVisibility(View.VISIBLE);

            News news = newsList.get(0);
            viewHolder.newsTitle.setText(news.title);

            // pdate is seconds as text, so "1400000000" times 1000 gives 1400000000000 ms. Null or
            // non-numeric text throws NumberFormatException.
            String dateText = CommonUtils.formatDateTime(Long.valueOf(news.pdate) * 1000);
            viewHolder.newsDate.setText(dateText);

            viewHolder.readCount.setText(news.read_num_str);

            // Only the first picture of the first news item is used. A null array, an empty array
            // or an empty first URL hides the image with GONE.
            String[] pics = news.pics;
            if (pics != null && pics.length != 0) {
                String pic = pics[0];
                if (!TextUtils.isEmpty(pic)) {
                    viewHolder.newsImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadImageDp(pic, viewHolder.newsImage, pic, R.dimen.card_width, R.dimen.card_height, false, R.drawable.placeholder_news);
                } else {
                    viewHolder.newsImage.setVisibility(View.GONE);
                }
            } else {
                viewHolder.newsImage.setVisibility(View.GONE);
            }
        } else {
            viewHolder.newsArea.setVisibility(View.GONE);
        }

        // The button's selected state mirrors is_sub, and the given listener handles taps. Both
        // are set only in edit mode.
        if (edit) {
            viewHolder.subscribeButton.setSelected(card.is_sub);
            viewHolder.subscribeButton.setOnClickListener(clickListener);
        }
    }
}
