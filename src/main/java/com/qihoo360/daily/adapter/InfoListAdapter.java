/*
 * Recycler adapter for mixed feed lists, where each item's v_t field is both its view type and the
 * key that picks a binder helper. The list is kept ending in a footer item whose negative v_t
 * marks loading (-1), error (-2) or no more (-4); addItems, the setFooter methods and hasFooter
 * keep that trailing slot in step as pages arrive at either end. Only clearItems can notify the
 * RecyclerView, so other changes show after the caller notifies. onCreateViewHolder and
 * onBindViewHolder switch on the same codes, and unknown codes fall to a placeholder view.
 */
package com.qihoo360.daily.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.qihoo360.daily.adapter2.BackToTopItemHelper;
import com.qihoo360.daily.adapter2.FavouriteCardHelper;
import com.qihoo360.daily.adapter2.FavouriteItemHelper;
import com.qihoo360.daily.adapter2.GifItemHelper;
import com.qihoo360.daily.adapter2.HotSearchViewHolders;
import com.qihoo360.daily.adapter2.HotTopicItemHelper;
import com.qihoo360.daily.adapter2.ImageItemHelper;
import com.qihoo360.daily.adapter2.ImagesItemHelper;
import com.qihoo360.daily.adapter2.InfoCardBinder;
import com.qihoo360.daily.adapter2.InfoItemHelper;
import com.qihoo360.daily.adapter2.InfoItemHelper2;
import com.qihoo360.daily.adapter2.ListItemBinder;
import com.qihoo360.daily.adapter2.MoreTopicsItemHelper;
import com.qihoo360.daily.adapter2.NewsItemHelper2;
import com.qihoo360.daily.adapter2.NewsPicHelper;
import com.qihoo360.daily.adapter2.PlaceholderItemHelper;
import com.qihoo360.daily.adapter2.ProgressItemHelper;
import com.qihoo360.daily.adapter2.RefreshTimeHelper;
import com.qihoo360.daily.adapter2.SearchItemHelper2;
import com.qihoo360.daily.adapter2.ThreePicInfoHelper;
import com.qihoo360.daily.adapter2.TopicHeadHelper;
import com.qihoo360.daily.adapter2.WeatherItemHelper;
import com.qihoo360.daily.fragment.BaseListFragment;
import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.News;

import java.util.ArrayList;
import java.util.List;

public class InfoListAdapter<T extends BaseInfo> extends RecyclerView.Adapter {

    private Activity activity;
    private List<T> items;
    private String channel;
    private int listType;
    private Class<T> itemClass;

    /**
     * Each bind of a type-4 holder appends it here, so the list grows with every bind and may hold
     * the same holder more than once; this class never clears it.
     */
    public List<RecyclerView.ViewHolder> holders = new ArrayList<>();

    /**
     * Stays null until setListFragment is called and is passed as-is to the binder helpers that
     * take a fragment.
     */
    private BaseListFragment listFragment;

    public InfoListAdapter(Activity activity, List<T> items, String channel, int listType, Class<T> clazz) {
        this.activity = activity;
        this.items = items;
        this.channel = channel;
        this.listType = listType;
        this.itemClass = clazz;
    }

    /**
     * These codes mark non-content rows: the footer states -1, -2 and -4, plus -5, -8 and -14. Any
     * of them at the end of the list counts as a footer for hasFooter.
     */
    private boolean isSpecialType(T item) {
        int type = item.v_t;
        return type == -1 ||
                type == -2 ||
                type == -4 ||
                type == -5 ||
                type == -14 ||
                type == -8;
    }

    public List<T> getItems() {
        return this.items;
    }

    /**
     * Returns the content items currently on screen, trimming a special row from each end; the
     * layout manager must be a LinearLayoutManager.
     */
    public List<T> getVisibleItems(RecyclerView recyclerView) {
        if (recyclerView != null) {
            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            int startPosition = llm.findFirstVisibleItemPosition();
            int endPosition = llm.findLastVisibleItemPosition();

            // Null results when no row is visible, which makes the first position -1, or when the
            // visible range runs past the list.
            if (getItems() != null && getItems().size() > 0 && startPosition >= 0 && endPosition < getItems().size()) {
                // Only one row is trimmed at each end; a second special row beside it stays in the
                // result.
                if (isSpecialType(getItems().get(startPosition))) {
                    startPosition += 1;
                }

                if (isSpecialType(getItems().get(endPosition))) {
                    endPosition -= 1;
                }

                // Example: items A, B, C and a loading footer with rows 1 to 3 on screen: the
                // footer at 3 moves the end to 2, giving B and C. If the only visible row is
                // special, start passes end and null is returned.
                if (startPosition <= endPosition) {
                    // A view backed by items, not a copy; it ends with the last visible item.
                    return getItems().subList(startPosition, endPosition + 1);
                }
            }
        }

        return null;
    }

    public void setListFragment(BaseListFragment listFragment) {
        this.listFragment = listFragment;
    }

    /**
     * Merges a page into an empty list, at the bottom, or at the top, where isEarwig replaces
     * everything instead. A null or empty page changes nothing.
     */
    public void addItems(List<T> newItems, boolean toBottom, boolean isEarwig) {
        if (newItems != null && newItems.size() > 0) {
            // With no current items the new list object itself becomes the backing list, so the
            // footer is appended to the caller's list.
            if (items == null || items.size() == 0) {
                items = newItems;
                // A first page of one or two items gets a footer set straight to error, e.g. 2
                // items become 2 items plus a -2 footer, unless the page already ends in a special
                // item; a larger page gets a loading footer.
                if (items.size() <= 2) {
                    if (!hasFooter()) {
                        items.add(createPlaceholder());
                        setFooterError();
                    }
                } else {
                    items.add(createPlaceholder());
                }
            } else if (toBottom) {
                // The old footer is removed first so the new page follows the last content item
                // and one fresh loading footer ends the list.
                if (hasFooter()) {
                    items.remove(items.size() - 1);
                }

                items.addAll(items.size(), newItems);
                items.add(createPlaceholder());
            } else {
                // Without isEarwig the page goes in front of the existing items; with it the list
                // is cleared and refilled, so only the new page remains.
                if (!isEarwig) {
                    items.addAll(0, newItems);
                } else {
                    items.clear();
                    items.addAll(newItems);
                }

                // A special item still at the end is reset to loading; otherwise a new loading
                // footer is appended.
                if (!hasFooter()) {
                    items.add(createPlaceholder());
                } else {
                    setFooterLoading();
                }
            }
        }
    }

    public void clearItems(boolean notify) {
        if (items != null) {
            items.clear();
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the trailing special item, if any, without notifying the view.
     */
    public void clearFooterDataNoNotifyChanged() {
        if (hasFooter()) {
            items.remove(items.size() - 1);
        }
    }

    /**
     * The footer shows that more is on its way.
     */
    public void setFooterLoadMore() {
        // Delegates to setFooterLoading, so the footer code becomes -1.
        setFooterLoading();
    }

    /**
     * Builds a footer by reflection through T's no-argument constructor and marks it loading (-1);
     * returns null if T cannot be instantiated that way.
     */
    public T createPlaceholder() {
        try {
            T t = itemClass.newInstance();
            t.v_t = -1;
            return t;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Each setFooter method rewrites only the last item's v_t, and only when hasFooter sees a
     * special code there. Any special code counts, so a trailing -5 or -14 item is rewritten as
     * well.
     */
    public void setFooterError() {
        if (hasFooter()) {
            items.get(items.size() - 1).v_t = -2;
        }
    }


    public void setFooterNoMore() {
        if (hasFooter())
            items.get(items.size() - 1).v_t = -4;
    }

    public void setFooterLoading() {
        if (hasFooter()) {
            items.get(items.size() - 1).v_t = -1;
        }
    }

    /**
     * Scans backward past footer and other special rows; null when no content item exists.
     */
    public T getLastNormalItem() {
        T data = null;
        for (int i = items.size() - 1; i >= 0; i--) {
            if (!isSpecialType(items.get(i))) {
                data = items.get(i);
                break;
            }
        }

        return data;
    }

    public boolean hasFooter() {
        return items != null && items.size() > 0 && isSpecialType(items.get(items.size() - 1));
    }

    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * The item's v_t is returned unchanged, so a code without a case in onCreateViewHolder gets
     * the default placeholder holder.
     */
    public int getItemViewType(int position) {
        return items.get(position).v_t;
    }

    public boolean isFooterError() {
        return items != null && items.size() > 0 && items.get(items.size() - 1).v_t == -2;
    }


    public boolean isFooterNoMore() {
        return items != null && items.size() > 0 && items.get(items.size() - 1).v_t == -4;
    }

    /**
     * True for a null list, an empty list, or a list holding only its footer.
     */
    public boolean isEmpty() {
        return (items == null || (hasFooter() && items.size() <= 1) || items.size() <= 0);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        // Several types cast the item to Info or News, so items carrying those codes must be of
        // that class.
        BaseInfo item = items.get(position);

        switch (type) {
            case 8:
                NewsItemHelper2.bindNewsViewHolder(activity, holder, position, (Info) item, channel, listType);
                break;
            case 4:
                holders.add(holder);
                GifItemHelper.bindGifViewHolder(activity, holder, position, (Info) item, channel, listType);
                break;
            case 21:
                SearchItemHelper2.bindSearchViewHolder(activity, listFragment, holder, position, (Info) item, channel, listType);
                break;
            case -7:
                ListItemBinder.bindView(activity, holder, item, channel, listType, type);
                break;
            case 2:
                ListItemBinder.bindView(activity, holder, item, channel, listType, 2);
                break;
            case -14:
                TopicHeadHelper.bindTopicHead(listFragment, holder, (News)item);
                // 之后同样按占位项绑定
                PlaceholderItemHelper.bindEmpty(holder);
                break;
            case -5:
                MoreTopicsItemHelper.bindMoreTopics(listFragment, holder, item);
                break;
            case -13:
                RefreshTimeHelper.bindRefreshTime(listFragment, holder);
                break;
            case 19:
                WeatherItemHelper.bindWeather(activity, holder, listFragment);
                break;
            case -11:
                ThreePicInfoHelper.bindInfo(activity, listFragment, holder, item, channel, listType);
                break;
            case -12:
                NewsPicHelper.bindNews(activity, listFragment, holder, (News) item, channel, listType);
                break;
            case -4:
                FavouriteItemHelper.bindLoadMore(holder, listFragment);
                break;
            case 1:
                FavouriteCardHelper.bindFavourite(activity, holder, position, item, channel, listType, 2);
                break;
            case -2:
                BackToTopItemHelper.bindBackToTop(listFragment, holder);
                break;
            case 18:
                ImageItemHelper.bindImageItem(activity, holder, channel, (Info) item);
                break;
            case 3:
                ImagesItemHelper.bindImagesViewHolder(activity, holder, position, (Info) item, channel, listType, 2);
                break;
            case -6:
                HotSearchViewHolders.bindHotSearchHolder(activity, listFragment, holder, position, (Info) item, channel, listType);
                break;
            case 16:
                ListItemBinder.bindView(activity, holder, item, channel, listType, type);
                break;
            case 7:
                // The fx_duanzi channel passes the whole list and the position to the helper;
                // every other channel passes only the single item.
                if (!"fx_duanzi".equals(channel)) {
                    InfoItemHelper.bindSingleInfo(activity, holder, item, channel);
                } else {
                    InfoItemHelper.bindInfoAtPosition(activity, holder, position, (List<BaseInfo>) items, channel);
                }
                break;
            case 23:
                HotTopicItemHelper.bindTopicItem(listFragment, holder, (Info) item);
                break;
            case 20:
                InfoItemHelper2.bindInfo(activity, listFragment, holder, (Info)item, channel, listType);
                break;
            case 17:
            case 22:
                InfoCardBinder.bindView(activity, listFragment, holder, (Info)item, channel, listType);
                break;
            case -1:
                ProgressItemHelper.bindEmpty(holder);
                break;
            default:
                PlaceholderItemHelper.bindEmpty(holder);
        }
    }

    /**
     * Mirrors the binding switch: types 2, 16 and -7 share the list-item holder, 17 and 22 share
     * the card holder, and -8 or any unlisted code gets a placeholder holder. Some helpers receive
     * the activity, others the parent's context.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder viewHolder;
        switch (type) {
            case 8:
                viewHolder = NewsItemHelper2.createViewHolder(viewGroup.getContext());
                break;
            case 4:
                viewHolder = GifItemHelper.createGifViewHolder(viewGroup.getContext());
                break;
            case 21:
                viewHolder = SearchItemHelper2.createViewHolder(viewGroup.getContext());
                break;
            case -7:
                viewHolder = ListItemBinder.createViewHolder(viewGroup.getContext());
                break;
            case -4:
                viewHolder = FavouriteItemHelper.createViewHolder(viewGroup.getContext());
                break;
            case 1:
                viewHolder = FavouriteCardHelper.createViewHolder(viewGroup.getContext());
                break;
            case -5:
                viewHolder = MoreTopicsItemHelper.createViewHolder(viewGroup.getContext());
                break;
            case -2:
                viewHolder = BackToTopItemHelper.createViewHolder(viewGroup.getContext());
                break;
            case 18:
                viewHolder = ImageItemHelper.createImageViewHolder(viewGroup.getContext());
                break;
            case 19:
                viewHolder = WeatherItemHelper.createViewHolder(viewGroup.getContext());
                break;
            case -11:
                viewHolder = ThreePicInfoHelper.createViewHolder(activity);
                break;
            case -12:
                viewHolder = NewsPicHelper.createViewHolder(activity);
                break;
            case 2:
                viewHolder = ListItemBinder.createViewHolder(viewGroup.getContext());
                break;
            case 3:
                viewHolder = ImagesItemHelper.createViewHolder(viewGroup.getContext());
                break;
            case -6:
                viewHolder = HotSearchViewHolders.createHotSearchHolder(viewGroup.getContext());
                break;
            case 16:
                viewHolder = ListItemBinder.createViewHolder(viewGroup.getContext());
                break;
            case 7:
                viewHolder = InfoItemHelper.createInfoViewHolder(viewGroup.getContext());
                break;
            case -14:
                viewHolder = TopicHeadHelper.createViewHolder(activity);
                break;
            case -13:
                viewHolder = RefreshTimeHelper.createViewHolder(activity);
                break;
            case 23:
                viewHolder = HotTopicItemHelper.createTopicViewHolder(activity);
                break;
            case 20:
                viewHolder = InfoItemHelper2.createViewHolder(viewGroup.getContext());
                break;
            case 17:
            case 22:
                viewHolder = InfoCardBinder.createViewHolder(viewGroup.getContext());
                break;
            case -1:
                viewHolder = ProgressItemHelper.createViewHolder(viewGroup.getContext());
                break;
            default:
                viewHolder = PlaceholderItemHelper.createViewHolder(activity);
        }

        return viewHolder;
    }

    /**
     * Releases the gif of a type-4 row when it leaves the window; other types need nothing here.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int viewType = holder.getItemViewType();
        int position = holder.getPosition();

        switch(viewType) {
            case 4:
                GifItemHelper.releaseGif(holder);
                break;
            default:
        }
    }
}
