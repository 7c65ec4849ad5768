/*
 * Lists topic cards in a RecyclerView in compact form and pages through them using marker cards.
 * Named cards render as image or text cards, depending on whether the first news item has
 * pictures. Unnamed cards of topic type 4 show a loading row, and those of type 5 show a
 * tap-to-load footer. Binding the loading row asks the LoadMoreListener for more, once per list
 * size, passing the count of named cards. Results come back through addCards, while
 * removeLoadingCard, removeFooterCard and addFooterCard manage the markers at the end of the list.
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

public class CompactTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<TopicCard> cards;
    private Context context;
    /**
     * One listener instance is shared by every footer view this adapter creates.
     */
    private View.OnClickListener clickListener = new TopicFooterClickListener(this);
    LoadMoreListener loadMoreListener;
    /**
     * List size when load-more was last requested. Binding the loading row again only sends a
     * request once the list has grown past this value, so repeated binds of the same row do not
     * repeat the request.
     */
    int lastLoadCount;

    public CompactTopicAdapter(Context context, List<TopicCard> cards, LoadMoreListener loadMoreListener) {
        this.context = context;
        this.cards = cards;
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Removes the last card only if it is a type 5 footer and returns it, otherwise returns null;
     * earlier cards are never checked. It does not notify the adapter.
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
     * Appends a footer unconditionally, even after a loading card or on an empty list; a null list
     * only triggers the refresh.
     */
    public void addFooterCard() {
        if (cards != null) {
            cards.add(new TopicCard(5));
        }
        notifyDataSetChanged();
    }

    /**
     * With no list yet, the given list is adopted as storage; otherwise it is appended, and a null
     * argument is ignored.
     */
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
     * Works like removeFooterCard but for a trailing type 4 loading card; callers must notify the
     * adapter themselves.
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
     * Counts cards with a non-empty name, so marker cards without a name are skipped; the result
     * is what onBindViewHolder passes to onLoadMore.
     */
    public int countNamed() {
        int cur = 0;
        if (cards != null) {
            for (TopicCard card : cards) {
                if (!TextUtils.isEmpty(card.name)) {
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
        // A named card gets type 4 when its first news item has pictures or it has no news, and
        // type 7 otherwise. Example: a named card whose first news item has a pics array of length
        // 0 gives 7. Unnamed cards map topic type 4 to row 1, type 5 to row 2 and anything else to
        // 0, which gets a placeholder.
        int type;
        TopicCard card = cards.get(position);
        if (!TextUtils.isEmpty(card.name)) {
            List<News> newsList = card.news;
            if (newsList != null && newsList.size() > 0) {
                News first = newsList.get(0);
                String[] pics = first.pics;
                if (pics != null && pics.length > 0) {
                    type = 4;
                } else {
                    type = 7;
                }
            } else {
                type = 4;
            }
        } else {
            switch (card.getTopicType()) {
                case 4:
                    type = 1;
                    break;
                case 5:
                    type = 2;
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
                // Example: with 20 cards and lastLoadCount 0, one request is sent and
                // lastLoadCount becomes 20. Rebinding at 20 cards sends nothing until addCards
                // grows the list.
                if (loadMoreListener != null && lastLoadCount < getItemCount()) {
                    lastLoadCount = getItemCount();
                    loadMoreListener.onLoadMore(countNamed());
                }
                break;
            case 4:
                // Each bind creates a SubscribeClickListener for this card and position.
                TopicCardImageHelper.bindTopicCardWithImages(holder, card, true, new SubscribeClickListener(this, card, position));
                break;
            case 7:
                TopicCardHelper.bindTopicCard(holder, card, true, new SubscribeClickListener(this, card, position));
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
                holder = new CompactLoadingHolder(this, content);
                break;
            case 2:
                content = View.inflate(context, R.layout.item_load_click, null);
                content.setOnClickListener(clickListener);
                holder = new CompactClickHolder(this, content);
                break;
            case 4:
                holder = TopicCardImageHelper.createViewHolderWithImages(context, true);
                break;
            case 7:
                holder = TopicCardHelper.createViewHolder(context, true);
                break;
            default:
                holder = null;
        }
        //Avoid Crash
        if (holder == null) {
            // View type 0 and any unknown type fall back to a placeholder, so the RecyclerView
            // never receives a null holder.
            holder = PlaceholderItemHelper.createViewHolder(context);
        }
        return holder;
    }
}
