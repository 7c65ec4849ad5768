/*
 * Shows one news channel as a pull-to-refresh list. When the view is first built, cached items for
 * the channel are read from the local database on a worker thread, and if none come back while the
 * fragment is visible a network refresh starts. Refresh, scroll-triggered load-more and the
 * error-layout retry all start ChannelPageTask or ChannelHistoryTask with the shared
 * onNetRequestListener. That listener merges results into the adapter, moves a divider that marks
 * where the previous refresh ended, and shows a count or a toast. The isRequesting flag is shared
 * by these paths, and refresh and onLoadMoreVisible start nothing while it is set.
 */
package com.qihoo360.daily.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.activity.IndexActivity;
import com.qihoo360.daily.adapter.InfoListAdapter;
import com.qihoo360.daily.db.SqliteDao;
import com.qihoo360.daily.event.RefreshDoneEvent;
import com.qihoo360.daily.event.KandianTabRefreshEvent;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.adapter2.GifItemHelper;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.task.ChannelHistoryTask;
import com.qihoo360.daily.task.ChannelPageTask;
import com.qihoo360.daily.task.SendCountTask;
import com.qihoo360.daily.util.ActionReporter;
import com.qihoo360.daily.util.CardExpander;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.TextUtil;
import com.qihoo360.daily.util.ToastHelper;
import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.widget.RecyclerViewDivider.DividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道主要实现类
 */
public class TopicNewsFragment extends BaseListFragment implements View.OnClickListener {

    /**
     * Passed to each task and handed back as requestCode, so the shared callback can tell a
     * refresh result from a load-more result.
     */
    private static final int REQUEST_TAG_REFRESH = 0;
    private static final int REQUEST_TAG_LOADMORE = 1;
    RecyclerView mRecyclerView;
    InfoListAdapter<BaseInfo> mAdapter;
    View mProgressBar;
    SwipeRefreshLayout mPullToRefreshView;
    IndexActivity mActivity;
    TextView mShowBar;
    Animation mShowBarAnimation;
    View mNetErrorLayout;

    /**
     * Set when the database read or a network task starts, and cleared when it finishes; refresh
     * and onLoadMoreVisible return early while it is true.
     */
    boolean isRequesting;
    public long lastRefreshTime;
    /**
     * Index of the -13 divider item added by the last refresh, taken as its index within that
     * refresh's page; the next refresh checks the adapter's item at this index before removing it.
     */
    int lastRefreshHintPosition;
    private View mContentView;

    /**
     * Counts the card headers of newList that have no match in oldList;
     * matched headers take over the read flag of the old one.
     */
    private int getUpdateCount(List<BaseInfo> newList, final List<BaseInfo> oldList) {
        int count = newList != null ? newList.size() : 0;
        // With a null or empty old list nothing is subtracted, so the whole new size counts,
        // non-header items included. Example: three new items, two headers and one plain, with one
        // header matching an old one: 3 - 1 (plain) - 1 (matched) = 1.
        if (count > 0 && oldList != null && oldList.size() > 0) {
            int oldItemCount = oldList.size();
            for (BaseInfo info : newList) {
                if (info.cardHeader) {
                    String charId = info.tpcid;
                    for (int j = 0; j < oldItemCount; j++) {
                        BaseInfo oldInfo = oldList.get(j);
                        // A new header whose tpcid is null or empty matches the first old header
                        // regardless of that header's id.
                        if (oldInfo.cardHeader && (TextUtil.isNullOrEmpty(charId) || charId.equals(oldInfo.tpcid))) {
                            count--;
                            info.read = oldInfo.read;
                            break;
                        }
                    }
                } else {
                    count--;
                }
            }
        }
        return count;
    }

    /**
     * 初始化页面，头部的刷新
     */
    private void initView() {
        // Needs mContentView already inflated, so it is only called from onCreateView after the
        // inflate.
        mShowBar = (TextView) mContentView.findViewById(R.id.tv_show_bar);//刷新状态
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.list_view);
        mNetErrorLayout = mContentView.findViewById(R.id.net_error_layout);
        mProgressBar = mContentView.findViewById(R.id.progress_bar);
        mNetErrorLayout.setOnClickListener(this);

        // Overrides the default child params so every row is full width and as tall as its
        // content.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mRecyclerView.getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Picasso imageLoader = Picasso.with(Application.getInstance());
                // The cases 0, 1 and 2 are RecyclerView's idle, dragging and settling (fling)
                // states.
                switch (newState) {
                    // The recyclerView is not scrolling.
                    case 0:
                        // Resume the image request of the visible item.
                        int lastPosition = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
                        // Load-more fires when the last laid-out child is the adapter's last
                        // position. Example: 21 items and a last child at position 20 gives 20 >=
                        // 20, so more is requested unless the footer shows an error.
                        if (mAdapter.getItemCount() > 0 && lastPosition >= mAdapter.getItemCount() - 1) {

                            if (!mAdapter.isFooterError()) {
                                onLoadMoreVisible();
                            }

                            //上拉加载
                            //滚动然后自动加载数据的接口
                        }
                        // Picasso requests are tagged with the channel alias; this resumes any
                        // that were paused during a fling.
                        imageLoader.resumeTag(channelAlias);

                        int firstVisible = layoutManager.findFirstVisibleItemPosition();
                        int lastVisible = layoutManager.findLastVisibleItemPosition();

                        // Nothing is reported when either visible position is RecyclerView.NO_POSITION
                        // (-1), as when the list has no children; subList still throws when the range
                        // runs past the adapter's item list.
                        if (firstVisible != RecyclerView.NO_POSITION && lastVisible != RecyclerView.NO_POSITION) {
                            ActionReporter.reportVisibleItems(mAdapter.getItems().subList(firstVisible, lastVisible + 1));
                        }
                        break;
                    // The recyclerView is scrolling.
                    case 1:
                        // Resume the image request of the visible item.
                        imageLoader.resumeTag(channelAlias);
                        break;
                    // The recyclerView is fling.
                    case 2:
                        // Pause the image requests that are not visible.
                        imageLoader.pauseTag(channelAlias);
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
        // The adapter starts empty; items arrive later from the database read or the network
        // callback.
        mAdapter = new InfoListAdapter<>(getActivity(), new ArrayList<BaseInfo>(), channelAlias, getRequestCode(), BaseInfo.class);
        mAdapter.setListFragment(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL));

        mPullToRefreshView = (SwipeRefreshLayout) mContentView.findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2);
        // The swipe gesture calls refresh; the spinner is turned off in onProgressUpdate once any
        // result arrives.
        mPullToRefreshView.setOnRefreshListener(() -> refresh());//小圈圈
        mShowBarAnimation = AnimationUtils.loadAnimation(Application.getInstance(), R.anim.updata_news);
    }

    //加载更多
    final void onLoadMoreVisible() {
        // Both guards live here because loadMore itself checks neither an in-flight request nor
        // the footer error state.
        if (!isRequesting && !mAdapter.isFooterError()) {
            //加载更多
            loadMore();
        }
    }

    //查询数据
    private void queryData() {
        // Set before the thread starts so a swipe refresh or load-more cannot overlap the database
        // read.
        isRequesting = true;
        new Thread(() -> {
            // Runs off the UI thread: reads up to 20 rows whose channelId equals the alias,
            // ordered by timeOrder, then expands cards.
            List<BaseInfo> infos = CardExpander.expandCards(new SqliteDao<BaseInfo>(mActivity).queryByField("channelId", channelAlias, 0, 20, "timeOrder"));
            mActivity.runOnUiThread(() -> {
                // Cleared before the possible refresh call below, since refresh would otherwise
                // see a request in flight and do nothing.
                isRequesting = false;
                if (infos != null && infos.size() > 0) {
                    mAdapter.addItems(infos, false, false);
                    mAdapter.notifyDataSetChanged();
                    mProgressBar.setVisibility(View.GONE);
                    mNetErrorLayout.setVisibility(View.GONE);
                } else if (mIsVisible) {
                    //再次请求数据
                    refresh();
                }
            });
        }).start();
    }

    //刷新的接口
    final void refresh() {
        if (!isRequesting) {//允许刷新的时候
            if (mRecyclerView != null) {
                // Jumps to the top so the new page and the refresh divider are in view.
                mRecyclerView.getLayoutManager().scrollToPosition(0);
            }
            //设置新闻数量
            int contentLoadType;
            int newsNumber = CommonUtils.getPageSizeForChannel(mAdapter, mActivity.getApplicationContext(), channelAlias);
            // contentLoadType 0 is used only once: on the first refresh of the "recommend" channel
            // while IndexActivity's firstRefresh is true. That flag is cleared here, so every
            // later refresh sends 1.
            if (getActivity() instanceof IndexActivity && ((IndexActivity) getActivity()).firstRefresh && "recommend".equals(channelAlias)) {
                ((IndexActivity) getActivity()).firstRefresh = false;
                contentLoadType = 0;
            } else {
                contentLoadType = 1;
            }
            //网络请求相关
            new ChannelPageTask(mActivity.getApplicationContext(), newsNumber, contentLoadType).start(onNetRequestListener, REQUEST_TAG_REFRESH, channelAlias);
            isRequesting = true;
            EventBus.getDefault().post(new KandianTabRefreshEvent());
        }
    }

    @Override
    public void backToTop(boolean refresh) {
        if (mRecyclerView != null) {
            // Posted so the scroll runs after any pending layout pass.
            mRecyclerView.post(()->mRecyclerView.scrollToPosition(0));
            if (refresh) {
                // The spinner shows at once and refresh runs 200 ms later. If a request is already
                // in flight, refresh does nothing, and that request's callback turns the spinner
                // off.
                mPullToRefreshView.setRefreshing(true);
                mContentView.postDelayed(() -> refresh(),200);

            }
        }
    }

    @Override
    public int getRequestCode() {
        // Also passed to the adapter's constructor in initView.
        return 5;
    }

    @Override
    protected void lazyLoad() {
        // Fetches only when the fragment is visible, its view is built and the adapter holds no
        // items.
        if (mIsVisible && mIsPrepared) {
            if (mAdapter.getItems() == null || mAdapter.getItems().size() <= 0) {
                refresh();
            }
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void loadMore() {
        // A "no more" footer, set after a failed request, is switched back to loading so the retry
        // shows progress.
        if (mAdapter.isFooterNoMore()) {
            mAdapter.setFooterLoading();
            mAdapter.notifyDataSetChanged();
        }
        List<BaseInfo> list = mAdapter.getItems();
        // Needs more than one item. The last normal item's timeOrder is the cursor for the history
        // page. If there is no such item, no request starts and isRequesting stays false.
        if (list != null && list.size() > 1) {
            BaseInfo lastItem = mAdapter.getLastNormalItem();
            if (lastItem != null) {
                long timeOrder = lastItem.timeOrder;
                new ChannelHistoryTask(mActivity, timeOrder).start(onNetRequestListener, REQUEST_TAG_LOADMORE, channelAlias);
                isRequesting = true;
            }
        }
    }

    /**
     * 注册Activity对象
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not an IndexActivity.
        mActivity = (IndexActivity) activity;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.net_error_layout:
                // Retry from the error screen: show the progress bar, hide the error layout and
                // refresh.
                mProgressBar.setVisibility(View.VISIBLE);
                mNetErrorLayout.setVisibility(View.GONE);
                refresh();
                break;
            default:
                break;
        }

    }

    /**
     * 创建对象的时候执行
     * 保存栏目的ChannelAlias 可能是recommend
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The channel alias keys the database query, the Picasso tag, the preferences and the
        // tracking event names.
        channelAlias = getArguments().getString("extra_channel_alias");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tracking event and SendCountTask run on every view creation, including when a kept
        // view is reused.
        CommonUtils.trackEvent(mActivity, channelAlias + "_card_channel_onClick");
        new SendCountTask(mActivity, channelAlias).start(null, new Void[0]);
        // The view is kept across view re-creation. It is detached from its old parent first
        // because a view can have only one parent, and no new query is made.
        if (mContentView != null) {
            ViewParent parent = mContentView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup parentGroup = (ViewGroup) parent;
                parentGroup.removeView(mContentView);

            }
            mIsPrepared = true;
        } else {
            mContentView = inflater.inflate(R.layout.pc_div_p3_topic_news, container, false);
            initView();
            mIsPrepared = true;
            // The cache read runs only on first creation, after initView has created the adapter
            // it fills.
            queryData();
        }
        return mContentView;
    }


    @Override
    public void onDestroy() {
        //清除请求对象
        Picasso.with(Application.getInstance()).cancelTag(channelAlias);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            // Auto-refreshes the "recommend" channel when more than 3 h (3*60*60*1000 = 10,800,000
            // ms) have passed since the time saved after its last successful refresh.
            if ("recommend".equals(channelAlias) && System.currentTimeMillis() - AppPrefs.getFirstPagePullRefreshTime(getActivity()) > 3 * 60 * 60 * 1000) {
                refresh();
            }
        }
    }

    @Override
    public void release() {
        super.release();
        if (mAdapter != null) {
            // Frees the GIF resources held by each view holder the adapter keeps.
            for (RecyclerView.ViewHolder holder : mAdapter.holders) {
                if (holder != null) {
                    GifItemHelper.releaseGif(holder);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Shared by refresh and load-more, with requestCode telling them apart. Every call ends by
     * clearing isRequesting, on success or failure.
     */
    private HttpCallback<Result<List<BaseInfo>>, Result<List<BaseInfo>>> onNetRequestListener = new HttpCallback<Result<List<BaseInfo>>, Result<List<BaseInfo>>>() {
        @Override
        public void onNetRequest(int requestCode, Result<List<BaseInfo>> result) {
        }

        @Override
        public void onProgressUpdate(int requestCode, Result<List<BaseInfo>> result) {
            int updateCount = 0;
            //推送刷新请求下
            EventBus.getDefault().post(new RefreshDoneEvent());

            // The spinner and the progress bar are cleared whatever the outcome.
            mPullToRefreshView.setRefreshing(false);
            mProgressBar.setVisibility(View.GONE);
            // Only status 0 takes the success branch; a null result or any other status counts as
            // a failure.
            if (result != null && result.getStatus() == 0) {
                if (requestCode == REQUEST_TAG_REFRESH && "recommend".equals(channelAlias)) {
                    // This timestamp drives the 3-hour auto-refresh check in onResume.
                    AppPrefs.saveFirstPagePullRefreshTime(mActivity, System.currentTimeMillis());
                }
                List<BaseInfo> list = result.list;
                if (list != null && list.size() != 0) {
                    if (result.rawList != null) {
                        // updateCount is the raw page size and decides between the count banner
                        // and the "nothing new" toast.
                        updateCount = result.rawList.size();
                        // On a refresh into a non-empty list, the old divider is removed and a new
                        // one is appended at the end of the new page. Example: a 10-item page gets
                        // the divider at index 10, so lastRefreshHintPosition becomes 10.
                        if (requestCode == REQUEST_TAG_REFRESH && mAdapter.getItems().size() > 0) {
                            // -13 marks the refresh hint divider item
                            if (lastRefreshHintPosition > 0 && mAdapter.getItems().get(lastRefreshHintPosition).v_t == -13) {
                                mAdapter.getItems().remove(lastRefreshHintPosition);
                                mAdapter.getItems().get(lastRefreshHintPosition).isLastInfoARefreshHintDivider = false;
                            }
                            lastRefreshTime = AppPrefs.getLast(getActivity(), channelAlias);
                            if (mAdapter.getItems().size() > 0) {
                                mAdapter.getItems().get(0).isLastInfoARefreshHintDivider = true;
                            }
                            BaseInfo divInfo = new BaseInfo();
                            divInfo.v_t = -13;
                            list.add(divInfo);
                            lastRefreshHintPosition = list.size() - 1;

                        }
                    }
                    boolean isLoadMore = requestCode != REQUEST_TAG_REFRESH;
                    // A refresh passes isLoadMore false and a load-more passes true.
                    mAdapter.addItems(list, isLoadMore, false);
                } else {
                    // A successful but empty page sets the footer error, which stops
                    // scroll-triggered load-more.
                    mAdapter.setFooterError();
                }
                mAdapter.notifyDataSetChanged();
                mNetErrorLayout.setVisibility(View.GONE);
                // isAdded is checked because getString needs the fragment attached. Example:
                // updateCount 8 puts the count 8 into the banner text and animates it.
                if (isAdded() && requestCode == REQUEST_TAG_REFRESH) {
                    switch (updateCount) {
                        case 0:
                            //更新新闻显示toast
                            ToastHelper.create(mActivity).showToast(R.string.update_news_none_tip);
                            break;
                        default:
                            //更新新闻显示新闻条数
                            String text1 = getString(R.string.update_news_tip, updateCount);
                            mShowBar.setText(text1);
                            mShowBar.startAnimation(mShowBarAnimation);
                            break;
                    }
                }
            } else {
                ToastHelper.create(mActivity).showToast(R.string.update_news_fail);
                // The error layout appears only when nothing is shown; otherwise the existing
                // items stay.
                if (null == mAdapter.getItems() || mAdapter.getItems().size() == 0) {
                    mNetErrorLayout.setVisibility(View.VISIBLE);
                }
                if (mAdapter.hasFooter()) {
                    // Setting the footer to no-more lets the next loadMore switch it back to
                    // loading.
                    mAdapter.setFooterNoMore();
                    mAdapter.notifyDataSetChanged();
                }
            }
            isRequesting = false;
            CommonUtils.trackEvent(mActivity, channelAlias + "_card_channel_onClick");
        }
    };
}
