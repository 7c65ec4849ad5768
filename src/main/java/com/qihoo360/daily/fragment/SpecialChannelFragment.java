/*
 * Shows the news list for one channel, whose alias comes from the fragment arguments. The content
 * view is inflated once and reused on later onCreateView calls. On first inflation, initViews
 * restores the saved channel items, and lazyLoad refreshes once the fragment is both visible and
 * prepared. refresh and loadMore start NewsListTask requests tagged REQUEST_TAG_REFRESH or 1, and
 * the results arrive in onNetRequestListener.onProgressUpdate. There the count of new items is
 * shown, the data is merged into the adapter, and the footer and error views are updated;
 * isRequesting keeps load-more requests from overlapping. A ChannelRefreshEvent posted on EventBus
 * triggers a refresh, and onDestroy unregisters, cancels the channel's image requests and saves
 * the adapter's items.
 */
package com.qihoo360.daily.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import de.greenrobot.event.EventBus;
import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.activity.IndexActivity;
import com.qihoo360.daily.adapter.InfoListAdapter;
import com.qihoo360.daily.adapter2.GifItemHelper;
import com.qihoo360.daily.event.RefreshDoneEvent;
import com.qihoo360.daily.event.ChannelRefreshEvent;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.task.NewsListTask;
import com.qihoo360.daily.task.SendCountTask;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.ToastHelper;
import com.qihoo360.daily.widget.RecyclerViewDivider.DividerItemDecoration;

import java.util.List;

/**
 * 频道内容
 */
public class SpecialChannelFragment extends BaseListFragment implements
        View.OnClickListener {

    InfoListAdapter<Info> mAdapter;
    /**
     * Assigned in onAttach by a cast, so the host activity must be an IndexActivity.
     */
    IndexActivity mActivity;
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mPullToRefreshView;
    View mProgressBar;
    TextView mShowBar;
    Animation mShowBarAnimation;
    View mNetErrorLayout;
    /**
     * Set when a NewsListTask starts and cleared at the end of onProgressUpdate. onLoadMoreVisible
     * checks it.
     */
    boolean isRequesting;

    private static final int REQUEST_TAG_REFRESH = 0;
    /**
     * loadMore passes the literal 1, which matches this tag.
     */
    private static final int REQUEST_TAG_LOADMORE = 1;


    /**
     * 加载更多
     *
     */
    final void onLoadMoreVisible() {
        // Skips loading while a request is pending, or after an empty page has put the footer into
        // the error state.
        if (!isRequesting && !mAdapter.isFooterError()) {
            loadMore();
        }
    }

    /**
     * 下拉、按钮刷新
     *
     */
    final void refresh(boolean refreshData) {
        // For the local channel, the stored weather update time is reset to -1 before loading,
        // without notifying the adapter.
        if (isLocalChannel()) {
            refreshTianqi(false);
        }
        if (refreshData && mRecyclerView != null) {
            mRecyclerView.getLayoutManager().scrollToPosition(0);
        }

        // An empty adapter always fetches. With cached items, only refreshData true fetches: for
        // example, lazyLoad's refresh(false) over 10 cached items sends no request.
        if (mAdapter.getItems() == null || mAdapter.getItems().size() == 0) {
            getDataFromNet();
        } else {
            if (refreshData) {
                getDataFromNet();
            }
        }
    }

    //刷新天气
    private void refreshTianqi(boolean notify) {
        AppPrefs.saveTianqiUpdateTime(mActivity, -1L);
        if (notify) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 按钮刷新
     *
     * @param backToTop 是否同时刷新数据
     */
    @Override
    public void backToTop(final boolean backToTop) {
        if (mRecyclerView != null) {
            // The scroll is posted so it runs after pending layout. When the argument is true, the
            // spinner is shown and refresh(true) runs 200 ms later through the content view.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollToPosition(0);
                }
            });

            if (backToTop) {
                mPullToRefreshView.setRefreshing(true);
                mContentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh(true);
                    }
                }, 200);
            }
        }
    }

    @Override
    protected void lazyLoad() {
        // Both flags belong to the base class; mIsPrepared is set in onCreateView.
        if (mIsVisible && mIsPrepared) {
            refresh(false);
        }
    }

    /**
     * 加载更多
     *
     */
    public void loadMore() {
        // Restores the loading footer after a failed request has switched it to no-more.
        if (mAdapter.isFooterNoMore()) {
            mAdapter.setFooterLoading();
            mAdapter.notifyDataSetChanged();
        }
        List<Info> items = mAdapter.getItems();
        // Needs more than one item and a last normal item; otherwise no request starts and
        // isRequesting stays false. It asks for 20 items after that item's c_pos.
        if (items != null && items.size() > 1) {
            Info lastNormalItem = mAdapter.getLastNormalItem();
            if (lastNormalItem != null) {
                String pos = lastNormalItem.getC_pos();
                new NewsListTask(mActivity, pos, channelAlias, null, 20).start(onNetRequestListener, 1, new Void[]{});
                isRequesting = true;
            }
        }
    }

    private View mContentView;
    private void getDataFromNet() {
        // The refresh asks for CommonUtils.getPageSize(mAdapter) items from position "0" and
        // passes the current items to the task.
        int index = CommonUtils.getPageSize(mAdapter);
        new NewsListTask(mActivity, "0", channelAlias, mAdapter.getItems(), index).start(onNetRequestListener, REQUEST_TAG_REFRESH, new Void[]{});
        isRequesting = true;
    }

    private HttpCallback<Result<List<Info>>, Result<List<Info>>> onNetRequestListener = new HttpCallback<Result<List<Info>>, Result<List<Info>>>() {
        @Override
        public void onNetRequest(int what, Result<List<Info>> result) { }

        @Override
        public void onProgressUpdate(int what, Result<List<Info>> result) {
            // The done event is posted, and both spinners are cleared, for every response, whether
            // it succeeded or failed.
            EventBus.getDefault().post(new RefreshDoneEvent());
            mPullToRefreshView.setRefreshing(false);
            mProgressBar.setVisibility(View.GONE);
            if (result != null && result.getStatus() == 0) {
                List<Info> data = result.getData();
                // New items are counted only for refresh responses, and only while the fragment is
                // attached.
                if (isAdded() && what == REQUEST_TAG_REFRESH) {
                    // 统计新数据条数：直到遇到当前列表第一条为止
                    List<Info> items = mAdapter.getItems();
                    // Counts the new items that come before the current first item. For example,
                    // if the first shown url is U and the data is A, B, U, the count is 2 and the
                    // update bar shows 2. An empty current list counts the whole response, and an
                    // empty first url counts 0.
                    int index = 0;
                    if (items == null || items.size() == 0) {
                        index = data != null ? data.size() : 0;
                    } else if (data != null) {
                        String url = items.get(0).getUrl();
                        for (Info item : data) {
                            if (TextUtils.isEmpty(url) || url.equals(item.getUrl())) {
                                break;
                            }
                            index ++;
                        }
                    }
                    switch (index) {
                        case 0:
                            ToastHelper.create(mActivity).showToast(R.string.main_text_no_update);
                            break;
                        default:
                            String text = getString(R.string.main_text_update, index);
                            mShowBar.setText(text);
                            mShowBar.startAnimation(mShowBarAnimation);
                    }
                }

                if (data != null && data.size() != 0) {
                    // The second argument is false for a refresh and true for a load-more.
                    mAdapter.addItems(data, what != REQUEST_TAG_REFRESH, true);
                }else{
                    // A successful but empty response marks the footer as error, which stops
                    // onLoadMoreVisible from loading more.
                    mAdapter.setFooterError();
                }
                mAdapter.notifyDataSetChanged();
                mNetErrorLayout.setVisibility(View.GONE);
            } else {
                ToastHelper.create(mActivity).showToast(R.string.main_text_net_error);
                if (mAdapter == null) {
                    return;
                }
                List<Info> items = mAdapter.getItems();
                // The full network error view appears only over an empty list; otherwise the
                // footer changes to no-more if there is one.
                if ((items == null || items.size() == 0)) {
                    mNetErrorLayout.setVisibility(View.VISIBLE);
                }
                if (mAdapter.hasFooter()) {
                    mAdapter.setFooterNoMore();
                    mAdapter.notifyDataSetChanged();
                }
            }
            isRequesting = false;

            // Tracked after every response, including load-more responses and failures.
            CommonUtils.trackEvent(mActivity, channelAlias + "_refresh");
        }
    };


    private void initViews() {
        mShowBar = (TextView) mContentView.findViewById(R.id.show_bar);
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.recycler_view);
        mNetErrorLayout = mContentView.findViewById(R.id.error_layout);
        mProgressBar = mContentView.findViewById(R.id.loading);
        mNetErrorLayout.setOnClickListener(this);

        // Rows fill the list's width and wrap their height.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mRecyclerView.getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                Picasso loader = Picasso.with(Application.getInstance());
                switch (scrollState) {
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        // Position of the last attached child, used with the same end-of-list test
                        // as in the other list.
                        int lastPosition = mRecyclerView.getChildPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
                        boolean isLoadMore = mAdapter.getItemCount() >0 && lastPosition >= mAdapter.getItemCount() - 1;
                        if (isLoadMore) {
                            onLoadMoreVisible();
                        }
                        // Idle and dragging resume the channel's image requests, settling pauses them;
                        // onDestroy cancels them.
                        loader.resumeTag(channelAlias);
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_DRAGGING: {
                        loader.resumeTag(channelAlias);
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_SETTLING: {
                        loader.pauseTag(channelAlias);
                        break;
                    }
                }
            }
        });

        // The adapter is built with no list and then filled from the saved channel items. The
        // request code chosen by getRequestCode is passed to it.
        mAdapter = new InfoListAdapter<Info>(getActivity(), null, channelAlias, getRequestCode(), Info.class);
        List<Info> list = CommonUtils.loadChannelNews((Context) mActivity, channelAlias);
        // With saved items present, the spinner is hidden at once; otherwise it stays until the
        // first response.
        if (list != null && list.size() > 0) {
            mProgressBar.setVisibility(View.GONE);
        }
        mAdapter.addItems(list, false, false);
        mAdapter.setListFragment(this);
        mRecyclerView.setAdapter(mAdapter);
        // The img2 channel gets no row dividers.
        if (!isIMGChannel()) {
            mRecyclerView.addItemDecoration(new DividerItemDecoration(mRecyclerView.getContext(), 1));
        }

        mPullToRefreshView = (SwipeRefreshLayout) mContentView.findViewById(R.id.pull_refresh);
        mPullToRefreshView.setColorScheme(R.color.base_blue, R.color.base_green);
        mPullToRefreshView.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refresh(true);
                    }
                }
        );
        // Played on mShowBar when a refresh finds new items.
        mShowBarAnimation = AnimationUtils.loadAnimation(Application.getInstance(), R.anim.anim_down_up_lastitem);
    }

    private boolean isIMGChannel() {
        return "img2".equals(channelAlias);
    }


    public int getRequestCode() {
        // Maps the channel alias to a request code: fx_duanzi gives 4, fx_qutu 2 and local 7;
        // every other alias, fx_gif included, gives 3.
        int type = 3;
        if ("fx_gif".equals(channelAlias)) {
            // 动图使用默认类型
        } else if ("fx_duanzi".equals(channelAlias)) {
            // 段子
            type = 4;
        } else if ("fx_qutu".equals(channelAlias)){
            // 趣图
            type = 2;
        } else if ("local".equals(channelAlias)) {
            type = 7;
        }
        return type;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_layout:
                // Retry: hides the error view, shows the spinner and fetches again.
                mNetErrorLayout.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                refresh(true);
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (IndexActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments carrying the alias under this key; the alias tags requests, images
        // and tracking.
        channelAlias = getArguments().getString("extra_channel_alias");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registers on the event bus when the view is created, unless already registered; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Tracking and the count task run on every onCreateView, including when the cached view is
        // reused.
        CommonUtils.trackEvent(mActivity,channelAlias + "_channel_onClick");
        // 统计 点击频道
        new SendCountTask(mActivity, channelAlias).start(null);
        if (mContentView != null) {
            // A reused view is detached from its old parent before it is returned, because a view
            // can have only one parent. No lazyLoad runs on this branch.
            ViewParent parent = mContentView.getParent();
            if (parent != null && (parent instanceof ViewGroup)) {
                ((ViewGroup) parent).removeView(mContentView);
            }
            mIsPrepared = true;
        } else {
            mContentView = inflater.inflate(R.layout.fragment_special_channel, container, false);
            initViews();
            mIsPrepared = true;
            lazyLoad();
        }
        return mContentView;
    }

    private boolean isLocalChannel() {
        return "local".equals(channelAlias);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels every Picasso request tagged with the channel alias, then saves the adapter's
        // items so the next initViews can restore them.
        Picasso loader = Picasso.with(Application.getInstance());
        loader.cancelTag(channelAlias);
        //存储adapter的数据
        CommonUtils.saveChannelNews(mActivity, channelAlias, mAdapter);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until the first view has been created.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * greenrobot EventBus calls this while the fragment is registered and a ChannelRefreshEvent is
     * posted. It scrolls to the top and fetches again.
     */
    public void onEvent(ChannelRefreshEvent event){
        refresh(true);
    }

    public void release(){
        super.release();
        if(mAdapter !=null){
            // Every non-null holder that the adapter keeps in holders has its gif released.
            for (RecyclerView.ViewHolder holder : mAdapter.holders){
                if (holder==null){
                    continue;
                }
                GifItemHelper.releaseGif(holder);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
