/*
 * Feeds a RecyclerView of favourite entries and manages a select mode for deleting them. The items
 * list holds the data entries followed by at most one footer entry whose v_t marks a loading or
 * no-more row, and getDataCount and getLastPos skip that footer. Each entry's v_t is its view type
 * and picks a helper that creates and binds the row, and each created row gets a BadgeView stored
 * as its tag. Deletions go through CollectNewsTask with callbacks that are given this adapter, and
 * list changes notify the optional DataSetChangeListener.
 */
package com.qihoo360.daily.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qihoo360.daily.activity.FavouriteActivity;
import com.qihoo360.daily.adapter2.BackToTopItemHelper;
import com.qihoo360.daily.adapter2.FavouriteCardHelper;
import com.qihoo360.daily.adapter2.FavouriteItemHelper;
import com.qihoo360.daily.adapter2.GifItemHelper;
import com.qihoo360.daily.adapter2.ImagesItemHelper;
import com.qihoo360.daily.adapter2.InfoItemHelper;
import com.qihoo360.daily.adapter2.ListItemBinder;
import com.qihoo360.daily.adapter2.NewsItemHelper2;
import com.qihoo360.daily.adapter2.ProgressItemHelper;
import com.qihoo360.daily.model.FavouriteInfo;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.task.CollectAction;
import com.qihoo360.daily.task.CollectNewsTask;
import com.qihoo360.daily.widget.BadgeView;

import java.lang.reflect.Field;
import java.util.List;

public class FavouriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Data entries in display order, plus at most one trailing footer entry. It is null until the
     * first addItems and again after clear. When the constructor or the first addItems supplies a
     * list, that list object itself is stored and changed.
     */
    private List<FavouriteInfo> items;
    /**
     * While true, rows are disabled and show a badge that takes the click instead; setSelectMode
     * also persists it through AppPrefs.
     */
    private boolean selectMode = false;
    FavouriteActivity activity;
    /**
     * A view outside the list that is made visible when a delete request starts; it is separate
     * from the footer entry inside items.
     */
    private View footerView;
    private DataSetChangeListener dataListener;
    public FavouriteAdapter(FavouriteActivity activity,List<FavouriteInfo> items) {
        this.items = items;
        this.activity = activity;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void setDataListener(DataSetChangeListener dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * Removes only the first entry whose url equals the given one. url must not be null because
     * equals is called on it. When nothing matches, the list is left untouched.
     */
    public void removeByUrl(String url) {
        if (items != null) {
            int def = -1;
            for (int i = 0; i < items.size(); i++) {
                if (url.equals(items.get(i).getUrl())) {
                    def = i;
                    break;
                }
            }
            if (def >= 0)
                removeItem(def);
        }
    }
    /**
     * Out-of-range positions are ignored. Emptying the list turns select mode off in memory,
     * without saving it through AppPrefs.
     */
    void removeItem(int pos) {
        if (items != null && items.size() > pos) {
            items.remove(pos);
            if (items.isEmpty()) {
                selectMode = false;
            }
            notifyItemsChanged();

        }
    }

    /**
     * New entries go in at getDataCount, which is before any existing footer, so the footer stays
     * last. Example: 8 entries plus 3 new ones make 11 with no footer, so a loading footer is
     * appended and getItemCount becomes 12.
     */
    public void addItems(List<FavouriteInfo> list) {
        if (items == null) {
            items = list;
        } else {
            items.addAll(getDataCount(), list);
        }
        if (items != null && items.size() >= 10 && !hasFooter()) {
            items.add(createFooterInfo());
        }
        notifyItemsChanged();
    }

    /**
     * v_t -1 is the loading footer type, which onBindViewHolder hands to ProgressItemHelper.
     */
    private FavouriteInfo createFooterInfo() {
        FavouriteInfo i = new FavouriteInfo();
        i.v_t = -1;
        return i;
    }

    /**
     * List changes go through here so that the listener sees the same updates as the RecyclerView.
     */
    private void notifyItemsChanged() {
        notifyDataSetChanged();
        if (dataListener != null) {
            dataListener.onDataSetChanged();
        }
    }

    /**
     * Rebinds all rows, because each bind reads selectMode to show or hide the badge and to enable
     * or disable the row.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        AppPrefs.saveFavorEdit(activity,selectMode);
        notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public List<FavouriteInfo> getItems() {
        return items;
    }

    /**
     * Counts only data entries: 12 items ending in a footer give 11.
     */
    public int getDataCount() {
        return (items == null || items.isEmpty()) ? 0 : (hasFooter() ? items.size() - 1 : items.size());
    }

    /**
     * setSelectMode(false) both saves the flag and refreshes the views, so it runs after items is
     * nulled and the refresh shows an empty list. The listener then gets its own notification.
     */
    final void clear() {
        items = null;
        selectMode = false;
        AppPrefs.clearFavourites(activity);
        setSelectMode(selectMode);
        if (dataListener != null) {
            dataListener.onDataSetChanged();
        }
    }
    public void deleteAll() {
        // The data entries' urls, without the footer's; CollectNewsTask joins them with commas.
        String[] urls = new String[getDataCount()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = items.get(i).getUrl();
        }
        setFooterVisible(true);
        // A single DEL request covers every data entry. deleteAll itself leaves items unchanged,
        // and RequestCallback is given this adapter.
        new CollectNewsTask(CollectAction.DEL, urls)
                .start(new RequestCallback(FavouriteAdapter.this), new Object[0]);
    }
    /**
     * Sends only that entry's url, and PageRequestCallback is given pos together with the adapter.
     * items is not changed here.
     */
    void deleteItem(int pos) {
        if (items != null && items.size() > pos) {
            setFooterVisible(true);
            new CollectNewsTask(CollectAction.DEL,
                    items.get(pos).getUrl())
                    .start(new PageRequestCallback(FavouriteAdapter.this, pos), new Object[0]);
        }
    }

    /**
     * Returns the pos string of the last data entry, skipping the footer, or "0" when there are no
     * data entries.
     */
    public String getLastPos() {
        if (getDataCount() == 0) return "0";
        return items.get(getDataCount() - 1).getPos();
    }

    /**
     * Switches the footer entry to the loading type -1 in place. It needs more than ten items,
     * which holds whenever addItems has appended the footer, because that happens only at ten or
     * more entries.
     */
    public void showLoadingFooter() {
        if (hasFooter()) {
            if (items != null && items.size() > 10) {
                items.get(items.size() - 1).v_t = -1;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Same as showLoadingFooter, but sets -2, the type that BackToTopItemHelper binds.
     */
    public void showNoMoreFooter() {
        if (hasFooter()) {
            if (items != null && items.size() > 10) {
                items.get(items.size() - 1).v_t = -2;
                notifyDataSetChanged();
            }
        }
    }

    // the last item is a footer when it carries one of the footer view types
    public boolean hasFooter() {
        return items != null && items.size() > 0 &&
                (items.get(items.size() - 1).v_t == -1 || items.get(items.size() - 1).v_t == -2 || items.get(items.size() - 1).v_t == -4);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Footer types share the same switch as the content types. A position outside the list falls
     * back to 0, which takes the default branch.
     */
    @Override
    public int getItemViewType(int position) {
        return items != null && position < items.size() ? items.get(position).v_t : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Always true here, so rows are enabled exactly when select mode is off.
        boolean handleClick = true;
        switch (holder.getItemViewType()) {
            // The -4 footer breaks and reaches the badge code below, while -2 and -1 return early
            // and never touch a badge.
            case -4:
                FavouriteItemHelper.bindFavouriteVisibility(holder,activity,selectMode);
                break;
            case -2:
                BackToTopItemHelper.bindFavouriteItem(activity, holder,selectMode);
                return;
            case -1:
                ProgressItemHelper.setItemHidden(holder,selectMode);
                return;
            case 1:
                FavouriteCardHelper.bindFavourite(activity, holder, position, items.get(position),
                        "favor", 6, 1);
                break;
            case 2:
                ListItemBinder.bindView(activity, holder, items.get(position), "favor", 6, 1);
                break;
            case 3:
                ImagesItemHelper.bindImagesViewHolder(activity, holder, position,
                        items.get(position), "favor", 6, 1);
                break;
            case 4:
                GifItemHelper.bindGifViewHolder(activity, holder, position,
                        items.get(position), "favor", 6);
                break;
            case 7:
                InfoItemHelper.bindSingleInfo(activity, holder, items.get(position), "favor");
                break;
            case 8:
                NewsItemHelper2.bindNewsViewHolder(activity, holder, position,
                        items.get(position), "favor", 6);
                break;
            case 11:
                ListItemBinder.bindView(activity,holder,items.get(position), "favor", 6, 1);
                break;
            default:
                FavouriteCardHelper.bindFavourite(activity, holder, position, items.get(position),
                        "favor", 6, 1);
                break;
        }
        // The tag is set in onCreateViewHolder, which gives each holder it creates a BadgeView.
        BadgeView badgeView = (BadgeView) holder.itemView.getTag();
        holder.itemView.setEnabled(handleClick && !selectMode);
        if (selectMode) {
            // A new listener on each bind ties the badge to the position being bound now.
            badgeView.setOnClickListener(new ItemClickListener(this, position));
            badgeView.show();
        }else {
            badgeView.hide();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecyclerView.ViewHolder viewHolder = null;
        // Types not listed, including the 0 fallback, get a favourite card holder.
        switch (viewType) {
            case -4:
                viewHolder = FavouriteItemHelper.createViewHolder(context);
                break;
            case -2:
                viewHolder = BackToTopItemHelper.createViewHolder(activity);
                break;
            case -1:
                viewHolder = ProgressItemHelper.createViewHolder(activity);
                break;
            case 1:
                viewHolder = FavouriteCardHelper.createViewHolder(context);
                break;
            case 2:
                viewHolder = ListItemBinder.createViewHolder(context);
                break;
            case 3:
                viewHolder = ImagesItemHelper.createCompactViewHolder(context);
                break;
            case 4:
                viewHolder = GifItemHelper.createGifViewHolder(context);
                break;
            case 7:
                viewHolder = InfoItemHelper.createInfoViewHolder(context);
                break;
            case 8:
                viewHolder = NewsItemHelper2.createViewHolder(context);
                break;
            case 11:
                viewHolder = ListItemBinder.createViewHolder(activity);
                break;
            default:
                viewHolder = FavouriteCardHelper.createViewHolder(context);
                break;
        }
        if (viewHolder != null) {
            // itemView is a final field of RecyclerView.ViewHolder, so reflection swaps in a
            // FrameLayout that wraps the original view. If that fails, the holder keeps its
            // original view and the badge is attached to that view.
            if (!(viewHolder.itemView instanceof FrameLayout)) {
                FrameLayout frameLayout = new FrameLayout(viewHolder.itemView.getContext());
                frameLayout.addView(viewHolder.itemView);
                try {
                    Field field = RecyclerView.ViewHolder.class.getDeclaredField("itemView");
                    field.setAccessible(true);
                    field.set(viewHolder, frameLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Created after the wrap, so it targets the FrameLayout when the swap succeeded.
            BadgeView mBadgeView = new BadgeView(viewHolder.itemView.getContext(), viewHolder.itemView);
            viewHolder.itemView.setTag(mBadgeView);
        }
        return viewHolder;
    }

    /**
     * Does nothing until setFooterView has been called.
     */
    void setFooterVisible(boolean visible) {
        if (footerView != null) {
            footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
