/*
 * Abstract base for lazily loaded list fragments that expose a channel alias, scroll-to-top,
 * paging and a request code.
 */
package com.qihoo360.daily.fragment;

public abstract class BaseListFragment extends LazyLoadFragment {
    protected String channelAlias;

    public abstract void backToTop(boolean z);

    public abstract int getRequestCode();

    public abstract void loadMore();

    public String getAlias() {
        return this.channelAlias;
    }
}
