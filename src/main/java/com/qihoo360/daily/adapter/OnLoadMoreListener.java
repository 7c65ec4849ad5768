package com.qihoo360.daily.adapter;

/**
 * Called by TopicCardAdapter with the count of subscribed cards when more cards are needed.
 */
public interface OnLoadMoreListener {
    public void onLoadMore(int subCount);
}
