/*
 * Handles the response of a topic news list request for TopicListFragment, where the int argument
 * separates a refresh (0) from a load-more request. A null or non-zero-status response shows an
 * error toast and, when nothing is listed yet, a red toolbar and the error layout. A successful
 * response is parsed from its JSON string. On refresh the adapter's first item is swapped for a
 * fresh header item and the number of new items is shown in a bar. Load-more results go to the
 * adapter as an append. Every call ends by clearing the fragment's isRequesting flag and tracking
 * a refresh event.
 */
package com.qihoo360.daily.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.qihoo360.daily.R;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.util.ToastHelper;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.model.News;
import com.qihoo360.daily.model.Result;

import java.util.ArrayList;
import java.util.List;

class TopicListCallback extends HttpCallback<Result<List<BaseInfo>>, Result<List<News>>> {

    final TopicListFragment fragment;

    TopicListCallback(final TopicListFragment topiclistfragment) {
        super();
        fragment = topiclistfragment;
    }

    /**
     * Progress updates are ignored; only the final result in onNetRequest is handled.
     */
    @Override
    public void onProgressUpdate(int i, Result<List<BaseInfo>> result) {
    }

    @Override
    public void onNetRequest(int i, Result<List<News>> listResult) {
        // Both loading indicators are stopped first so they clear whatever the outcome.
        fragment.swipeRefreshLayout.setRefreshing(false);
        fragment.loading_layout.setVisibility(View.GONE);
        boolean isLoadMore = false;
        boolean flag = false;
        List<News> newList = new ArrayList<News>();
        int itemcount = 0;
        if (listResult == null || listResult.getStatus() != 0) {
            ToastHelper.create(fragment.getActivity()).showToast(R.string.request_error);
            // Only an empty list switches to the full error view; items already shown stay visible
            // and only the toast appears.
            if ((fragment.mAdapter.getNewsList() == null || fragment.mAdapter.getNewsList().size() == 0)) {
                int k = Color.parseColor("#df2b26");
                fragment.toolbar.setBackgroundColor(k);
                fragment.error_layout.setVisibility(View.VISIBLE);
            }
            // A failed load-more must drop its footer spinner, or it would keep spinning after the
            // error.
            if (fragment.mAdapter.isLoadingMore()) {
                fragment.mAdapter.hideLoadingMore();
                fragment.mAdapter.notifyDataSetChanged();
            }
        } else {
            if (listResult.getJson() != null
                    && !TextUtils.isEmpty(listResult.getJson())) {
                newList = fragment.uncompressJsonString(listResult.getJson());
            }
            if (newList == null || newList.size() == 0) {
                Log.v("sub", "" + (newList == null));
                // Here only i == 1 counts as load more, while the non-empty branch below treats
                // any non-zero value as load more.
                boolean isLoadMoreRequest = i == 1;
                if (isLoadMoreRequest) {
                    fragment.mAdapter.showNoMoreData();
                } else if (listResult.getStatus()==0){
                    Log.v("sub", "listResult.getStatus()==="+listResult.getStatus());
                    if ((fragment.mAdapter.getNewsList() != null && fragment
                            .mAdapter.getNewsList().size() > 0)) {
                        // Index 0 holds the previous header item; it is removed so the new header
                        // is not shown twice.
                        fragment.mAdapter.getNewsList().remove(0);
                    }
                    News headNews = new News();
                    // view type of the topic list header item
                    headNews.v_t = -14;
                    fragment.topicListHead.setName(fragment.mtpcname);
                    headNews.attachObject = fragment.topicListHead;
                    if (newList == null) {
                        newList = new ArrayList<News>();
                    }
                    newList.add(0, headNews);
                    int color = Color.parseColor("#00000000");
                    fragment.toolbar.setBackgroundColor(color);
                    fragment.toolbar.setTitleTextColor(color);
                    fragment.mAdapter.setNewsList(newList, false, false);
                    fragment.mAdapter.notifyDataSetChanged();
                }
            } else {
                isLoadMore = i == 0 ? false : true;
                if (isLoadMore) {
                    flag = fragment.clear;
                    // loadmoreNum counts successful load-more pages, and flag takes the clear
                    // state left by the last refresh.
                    fragment.loadmoreNum++;
                } else {
                    // The count starts as the number of parsed items, before the header is added.
                    // Whenever the adapter still holds items, it is replaced by the result of
                    // deduplication.
                    itemcount = newList.size();
                    if (fragment.mAdapter.getNewsList() != null
                            && fragment.mAdapter.getNewsList().size() > 0) {
                        fragment.mAdapter.getNewsList().remove(0);
                    }
                    News headNews = new News();
                    // view type of the topic list header item
                    headNews.v_t = -14;
                    headNews.attachObject = fragment.topicListHead;
                    newList.add(0, headNews);
                    // Taken after the header was inserted, this view runs from index 1 up to, but
                    // not including, the last element of newList.
                    List<News> subList=  newList.subList(1,newList.size()-1);
                    // Example: with 30 items in the adapter, the new items are compared against
                    // its first 20 only; with 12, against all 12. Because the old header was
                    // already removed above, it is not part of the comparison.
                    if ((fragment.mAdapter.getNewsList() != null && fragment
                            .mAdapter.getNewsList().size() > 0) && (fragment.mAdapter.getNewsList().size() <=20)
                            ) {
                        List<News> mAdapterNewsList =fragment.mAdapter.getNewsList().subList(0, fragment.mAdapter.getNewsList().size());

                         itemcount =  fragment.deduplication(subList,mAdapterNewsList);
                    }
                    if (fragment.mAdapter.getNewsList() != null && fragment
                            .mAdapter.getNewsList().size() > 20){
                        List<News> mAdapterNewsList =fragment.mAdapter.getNewsList().subList(0,20);

                        itemcount =  fragment.deduplication(subList,mAdapterNewsList);

                    }
                    // A refresh always passes true as the third argument and marks the fragment as
                    // cleared, and the next load-more passes that state on.
                    flag = true;
                    fragment.clear = true;
                }
                fragment.mAdapter.setNewsList(newList, isLoadMore, flag);
            }
            fragment.mAdapter.notifyDataSetChanged();

            fragment.error_layout.setVisibility(View.GONE);
            fragment.loading_layout.setVisibility(View.GONE);

            // The bar text comes from getString, which needs the fragment to be attached.
            if (fragment.isAdded()) {
                switch (i) {
                    default:
                        break;

                    case 0:

                        // Example: a refresh whose deduplication yields 5 puts the
                        // load_more_news_format text with 5 in the bar and animates it. A count of
                        // 0 shows the no-more-news toast, except on the first resume, which only
                        // clears that flag.
                        switch (itemcount) {
                            case 0:
                                if(fragment.isFirstOnResume) {
                                    fragment.isFirstOnResume = false;
                                }else {
                                    ToastHelper.create(fragment.mActivity).showToast(R.string.news_data_no_more);
                                }
                                break;

                            default:
                                fragment.isFirstOnResume = false;
                                String showBarMsg = fragment.getString(R.string.load_more_news_format, itemcount);
                                fragment.show_bar.setText(showBarMsg);
                                fragment.show_bar.startAnimation(fragment.mShowBarAnimation);
                                break;
                        }
                        break;
                }
            }
        }
        // This is reset on every path, success or failure, so the fragment can start another
        // request.
        fragment.isRequesting = false;
        CommonUtils.trackEvent(fragment.mActivity, "topic_topic_refresh");
    }

}
