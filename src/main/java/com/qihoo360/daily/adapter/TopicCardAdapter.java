/*
 * Shows topic cards in a RecyclerView and pages through them with marker cards, like
 * CompactTopicAdapter but with more row kinds. Named cards become image or text cards. Unnamed
 * cards map by topic type to a loading row, a tap-to-load footer, an add-subscription button, a
 * tail row or a topic item. Binding the loading row or tapping the footer calls OnLoadMoreListener
 * with the count of subscribed cards, and the footer tap also swaps the footer for a loading card.
 */
package com.qihoo360.daily.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.daily.R;
import com.qihoo360.daily.adapter2.PlaceholderItemHelper;
import com.qihoo360.daily.adapter2.TopicCardHelper;
import com.qihoo360.daily.adapter2.TopicCardImageHelper;
import com.qihoo360.daily.model.News;
import com.qihoo360.daily.model.TopicCard;

import java.util.List;

public class TopicCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<TopicCard> cards;
    private Context context;
    /**
     * Shared by the footer view and the add button; TopicCardClickListener tells them apart by
     * view id.
     */
    private View.OnClickListener clickListener = new TopicCardClickListener(this);
    OnLoadMoreListener loadMoreListener;
    /**
     * List size at the last load request. The loading row only sends a new request once the list
     * is larger than this, and a footer tap also updates it.
     */
    int lastLoadCount;

    public TopicCardAdapter(Context context, List<TopicCard> cards, OnLoadMoreListener loadMoreListener) {
        this.context = context;
        this.cards = cards;
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Package-private so TopicCardClickListener can drop the footer; it does not notify the
     * adapter.
     */
    final TopicCard removeFooterCard() {
        if (cards != null && cards.size() > 0) {
            TopicCard last = cards.get(cards.size() - 1);
            if (last != null && last.getTopicType() == 5) {
                if (cards.remove(last)) {
                    return last;
                }
            }
        }
        return null;
    }

    /**
     * Adds a footer only when the list is non-empty and its last card is not a type 4 loading
     * card, so an empty list or a pending load gets no footer. Example: [card, card] becomes
     * [card, card, footer], while [card, loading] stays unchanged.
     */
    public void addFooterCard() {
        if (cards != null) {
            int lastIndex = cards.size();
            if (lastIndex > 0) {
                TopicCard last = cards.get(lastIndex - 1);
                if (last != null && last.getTopicType() != 4) {
                    cards.add(new TopicCard(5));
                }
            }
        }
        notifyDataSetChanged();
    }

    public void addCards(List<TopicCard> list) {
        if (cards == null) {
            cards = list;
        } else {
            if (list != null) {
                cards.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the removed trailing loading card, or null; callers must notify the adapter.
     */
    public TopicCard removeLoadingCard() {
        if (cards != null && cards.size() > 0) {
            TopicCard last = cards.get(cards.size() - 1);
            if (last != null && last.getTopicType() == 4) {
                if (cards.remove(last)) {
                    return last;
                }
            }
        }
        return null;
    }

    /**
     * Counts cards flagged is_sub; this count is what both load-more triggers send to onLoadMore.
     */
    public int countSubscribed() {
        int cur = 0;
        if (cards != null) {
            for (TopicCard card : cards) {
                if (card.is_sub) {
                    cur++;
                }
            }
        }
        return cur;
    }

    @Override
    public int getItemCount() {
        return cards != null ? cards.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        TopicCard card = cards.get(position);
        if (!TextUtils.isEmpty(card.name)) {
            List<News> newsList = card.news;
            if (newsList != null && newsList.size() > 0) {
                News news = newsList.get(0);
                String[] pics = news.pics;
                if (pics != null && pics.length > 0) {
                    type = 4;
                } else {
                    type = 7;
                }
            } else {
                type = 4;
            }
        } else {
            // Unnamed cards map topic type 4 to row 1 (loading), 5 to row 2 (footer), 3 to row 3
            // (add button), 1 to row 5 (tail) and 2 to row 6 (topic item). Any other type maps to
            // 0, which gets a placeholder.
            switch (card.getTopicType()) {
                case 4:
                    type = 1;
                    break;
                case 5:
                    type = 2;
                    break;
                case 3:
                    type = 3;
                    break;
                case 1:
                    type = 5;
                    break;
                case 2:
                    type = 6;
                    break;
                default:
                    type = 0;
            }
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopicCard card = cards.get(position);
        switch (holder.getItemViewType()) {
            case 1:
                // Example: with 15 cards and lastLoadCount 15 after a footer tap, binding the new
                // loading row sends nothing; a request is only sent once addCards makes the list
                // longer.
                if (loadMoreListener != null && lastLoadCount < getItemCount()) {
                    lastLoadCount =  getItemCount();
                    loadMoreListener.onLoadMore(countSubscribed());
                }
                break;
            case 4:
                // Row types 2, 3, 5 and 6 hold static content, or listeners set at creation, so
                // nothing is bound here.
                TopicCardImageHelper.bindTopicCardWithImages(holder, card);
                break;
            case 7:
                TopicCardHelper.bindTopicCard(holder, card);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View content;
        switch (viewType) {
            case 1:
                content = View.inflate(context, R.layout.item_load_more, null);
                holder = new LoadingHolder(this, content);
                break;
            case 2:
                content = View.inflate(context, R.layout.item_load_click, null);
                content.setOnClickListener(clickListener);
                holder = new ClickableHolder(this, content);
                break;
            case 3:
                content = View.inflate(context, R.layout.item_add, null);
                // Only the add button in this row is clickable, not the whole view.
                content.findViewById(R.id.btn_add_sub).setOnClickListener(clickListener);
                holder = new AddSubscribeHolder(this, content);
                break;
            case 4:
                holder = TopicCardImageHelper.createViewHolderWithImages(context);
                break;
            case 5:
                content = View.inflate(context, R.layout.item_topic_tail, null);
                holder = new SpecialHolder(this, content);
                break;
            case 6:
                content = View.inflate(context, R.layout.item_topic_item, null);
                holder = new TopicHolder(this, content);
                break;
            case 7:
                holder = TopicCardHelper.createViewHolder(context);
                break;
            default:
                holder = null;
        }
        //Avoid Crash
        if (holder == null) {
            // Unknown types, including 0, become placeholders, so a null holder is never returned.
            holder = PlaceholderItemHelper.createViewHolder(context);
        }
        return holder;
    }
}
