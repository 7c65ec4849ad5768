/*
 * Callback for loading more; TopicFooterClickListener passes it adapter.countNamed().
 */
package com.qihoo360.daily.adapter;

public interface LoadMoreListener {
    void onLoadMore(int fromPager);
}
