/*
 * Shows one channel's news feed in a pull-to-refresh list. On first view creation it reads up to
 * 20 cached items on a background thread, and falls back to a network refresh when the cache is
 * empty and the fragment is visible. Refresh (request id 0) and load more (request id 1) share the
 * callback onNetRequestListener, which fills the adapter and updates the error layout and the
 * new-items banner. The isRequesting flag is raised when a cache read or request starts and
 * cleared when it ends, so refresh and onLoadMoreVisible start nothing while one is pending.
 */
package com.qihoo360.daily.fragment;

import android.app.Activity;
import android.content.Intent;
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

import com.e.b.al;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.activity.IndexActivity;
import com.qihoo360.daily.b.ac;
import com.qihoo360.daily.c.a_2;
import com.qihoo360.daily.e.c;
import com.qihoo360.daily.f.k;
import com.qihoo360.daily.h.ao;
import com.qihoo360.daily.h.aq;
import com.qihoo360.daily.h.l;
import com.qihoo360.daily.i.az;
import com.qihoo360.daily.i.b_2;
import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.widget.RecyclerViewDivider.DividerItemDecoration;

import java.util.List;

/**
 * 通用资讯列表
 */
public class CommonNewsFragment extends BaseListFragment implements View.OnClickListener {
    /**
     * Request ids that come back as reqId in onProgressUpdate; only id 0 gets the new-items banner
     * or the nothing-new message and is added without animation.
     */
    private static final int REQUEST_TAG_REFRESH = 0;
    private static final int REQUEST_TAG_LOADMORE = 1;

    IndexActivity mActivity;
    SwipeRefreshLayout mPullToRefreshView;
    RecyclerView mRecyclerView;
    View mProgressBar;

    ac<BaseInfo> mAdapter;

    private View mContentView;

    /**
     * 新消息提示
     */
    TextView mShowBar;
    Animation mShowBarAnimation;

    View mNetErrorLayout;

    /**
     * Set when a cache read or request starts and cleared on the UI thread when it ends; refresh
     * returns early and onLoadMoreVisible does nothing while it is true.
     */
    boolean isRequesting;

    /**
     * 初始化
     */
    private void initView() {
        mShowBar = (TextView) mContentView.findViewById(R.id.show_bar);

        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.recycler_index);
        mNetErrorLayout = mContentView.findViewById(R.id.net_error_layout);
        mProgressBar = mContentView.findViewById(R.id.loading_progress_bar);

        mNetErrorLayout.setOnClickListener(this);

        // Children default to full width and their own height.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mRecyclerView.getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                al picasso = al.a(Application.getInstance());

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Adapter position of the last attached child, the lowest row on screen;
                        // with 20 items, load more is considered only once this reaches 19.
                        int lastVisiblePosition = mRecyclerView.getChildPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
                        boolean loadMore = mAdapter.getItemCount() > 0 && lastVisiblePosition >= mAdapter.getItemCount() - 1;
                        // Skipped while mAdapter.h() is true; onLoadMoreVisible checks it again
                        // together with isRequesting.
                        if (loadMore && !mAdapter.h()) {
                            onLoadMoreVisible();
                        }

                        // The picasso object gets c(channelAlias) when idle or dragging and
                        // b(channelAlias) while settling, keyed by this channel.
                        picasso.c(channelAlias);
                        break;

                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        picasso.c(channelAlias);
                        break;

                    case RecyclerView.SCROLL_STATE_SETTLING:
                        picasso.b(channelAlias);
                        break;
                }
            }
        });

        // The adapter starts with null data, so each caller of mAdapter.a() checks for null before
        // reading its size.
        mAdapter = new ac(getActivity(), null, channelAlias, getRequestCode(), BaseInfo.class);
        mAdapter.a(this);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(mRecyclerView.getContext(), 1));

        mPullToRefreshView = (SwipeRefreshLayout) mContentView.findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setColorScheme(R.color.comment_title, R.color.color_c2);
        mPullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture uses type 1, the manual refresh.
                refresh(1);
            }
        });
        mShowBarAnimation = AnimationUtils.loadAnimation(Application.getInstance(), R.anim.feed_show_bar);
    }

    /**
     * 加载更多的时候触发这个函数
     */
    final void onLoadMoreVisible() {
        if (!isRequesting && !mAdapter.h()) {
            loadMore();
        }
    }

    /**
     * 从缓存中取数据
     */
    private void queryData() {
        isRequesting = true;
        // The cache read runs off the UI thread; its result is applied through runOnUiThread
        // because it touches the adapter and views.
        new Thread(new Runnable() {
            public void run() {
                final List list = new a_2<Info>(mActivity).a("channelId", channelAlias, 0, 20, "timeOrder");
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Cleared before refresh(0) is called, otherwise refresh would see a
                        // pending request and return at once.
                        isRequesting = false;
                        if (list != null && list.size() > 0) {
                            mAdapter.a(list, false, false);
                            mAdapter.notifyDataSetChanged();
                            mProgressBar.setVisibility(View.GONE);
                            mNetErrorLayout.setVisibility(View.GONE);
                        } else if (mIsVisible) {
                            refresh(0);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 网络请求回调
     */
    private c<Result<List<BaseInfo>>, Result<List<BaseInfo>>> onNetRequestListener =
            new c<Result<List<BaseInfo>>, Result<List<BaseInfo>>>() {
                @Override
                public void onNetRequest(int reqId, Result<List<BaseInfo>> originResult) {
                }

                @Override
                public void onProgressUpdate(int reqId, Result<List<BaseInfo>> origin) {
                    if (mAdapter.a() != null) {
                        if (mAdapter.a().size() == 0) {
                        }
                    } else {
                    }

                    // The spinner and progress bar are hidden on success and on failure alike.
                    mPullToRefreshView.setRefreshing(false);
                    mProgressBar.setVisibility(View.GONE);

                    // Only a non-null result with status 0 counts as success; anything else goes
                    // to the error branch.
                    if (origin != null && origin.getStatus() == 0) {
                        List<BaseInfo> list = origin.getData();
                        int num = 0;
                        if (list != null && list.size() != 0) {
                            num = list.size();
                            // The second argument is false for a refresh and true for load more.
                            boolean animated = reqId != REQUEST_TAG_REFRESH;
                            mAdapter.a(list, animated, false);
                        } else {
                            // A successful but empty reply calls mAdapter.c() instead of adding
                            // items.
                            mAdapter.c();
                        }
                        mAdapter.notifyDataSetChanged();
                        mNetErrorLayout.setVisibility(View.GONE);

                        // isAdded is checked because getString fails on a detached fragment; a
                        // refresh with 8 items sets the banner to feed_refresh_news formatted with
                        // 8 and plays the show animation.
                        if (isAdded() && reqId == REQUEST_TAG_REFRESH) {
                            switch (num) {
                                case 0:
                                    az.a((IndexActivity) mActivity).a(R.string.feed_refresh_nothing);
                                    break;
                                default:
                                    String desc = getString(R.string.feed_refresh_news, num);
                                    mShowBar.setText(desc);
                                    mShowBar.startAnimation(mShowBarAnimation);
                                    break;
                            }
                        }
                    } else {
                        az.a((IndexActivity) mActivity).a(R.string.feed_network_error);
                        // The error layout appears only when nothing is listed; existing items
                        // stay on screen with just the message.
                        if (mAdapter.a() == null || mAdapter.a().size() == 0) {
                            mNetErrorLayout.setVisibility(View.VISIBLE);
                        }
                        // When mAdapter.g() is true, mAdapter.d() is called and the list redrawn.
                        if (mAdapter.g()) {
                            mAdapter.d();
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    // Cleared after both branches, so another request can begin.
                    isRequesting = false;

                    b_2.b(mActivity, channelAlias + "_refresh");
                }
            };

    /**
     * 刷新请求，网络请求
     *
     * @param type 0 后台刷新 1手动下拉刷新
     */
    final void refresh(int type) {
        if (isRequesting) {
            return;
        }

        if (mRecyclerView != null) {
            // Jumps to the top so the refreshed items are seen first.
            mRecyclerView.getLayoutManager().scrollToPosition(0);
        }

        // The size from b_2.a is passed with the type to aq, which reports back under request id
        // 0.
        int size = b_2.a(mAdapter, mActivity.getApplicationContext(), channelAlias);
        new aq(mActivity.getApplicationContext(), size, type).a(onNetRequestListener, 0, channelAlias);
        isRequesting = true;
    }

    @Override
    public void backToTop(final boolean needRefresh) {
        if (mRecyclerView != null) {
            // Posted so the scroll runs after any pending layout pass.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollToPosition(0);
                }
            });

            if (needRefresh) {
                // The spinner shows at once, and the manual refresh starts 200 ms later.
                mPullToRefreshView.setRefreshing(true);
                mContentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh(1);
                    }
                }, 200);
            }
        }

    }

    @Override
    public int getRequestCode() {
        // The same code is given to the adapter and matched in onActivityResult.
        return 5;
    }

    /**
     * 懒加载
     * fragment真正显示且已初始化，并且列表为空时才请求
     */
    @Override
    protected void lazyLoad() {
        // Both flags must be set; mIsPrepared is set in onCreateView, so nothing is requested
        // before the views exist.
        if (!mIsVisible || !mIsPrepared) {
            return;
        } else {
            if (mAdapter.a() == null || mAdapter.a().size() <= 0) {
                refresh(0);
            }
        }
    }

    /**
     * 加载更多，网络请求
     */
    @Override
    public void loadMore() {


        // When mAdapter.i() is true, mAdapter.e() is called and the list redrawn before the
        // request.
        if (mAdapter.i()) {
            mAdapter.e();
            mAdapter.notifyDataSetChanged();
        }

        List<BaseInfo> list = mAdapter.a();
        // Needs at least two items; the item from mAdapter.f() must be an Info, and its timeOrder
        // is passed to ao as the reference time under request id 1.
        if (list != null && list.size() > 1) {
            Info info = (Info) mAdapter.f();
            if (info != null) {
                long refTime = info.timeOrder;
                new ao(mActivity, refTime).a(onNetRequestListener, 1, channelAlias);
                // Raised only when a request really started; with fewer than two items or a null
                // item the flag stays as it was.
                isRequesting = true;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request code 5 that carry an "Info" parcelable are handed to
        // mAdapter.a(BaseInfo) and redrawn.
        if (getRequestCode() == requestCode && data != null) {
            BaseInfo updateInfo = data.getParcelableExtra("Info");
            if (updateInfo != null && mAdapter != null) {
                mAdapter.a(updateInfo);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast throws ClassCastException if the host is not an IndexActivity.
        mActivity = (IndexActivity) activity;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.net_error_layout:
                // Tapping the error layout swaps it for the progress bar and starts a manual
                // refresh.
                mProgressBar.setVisibility(View.VISIBLE);
                mNetErrorLayout.setVisibility(View.GONE);
                refresh(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments holding "extra_channel_alias", or
        // getArguments() is null and this throws.
        channelAlias = getArguments().getString("extra_channel_alias");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        b_2.b(mActivity, channelAlias + "_channel_onClick");

        new l(mActivity, channelAlias).a(null);
        // The content view outlives view recreation: a reused view is removed from its old parent
        // first, since a view with a parent cannot be added again, and only the first creation
        // inflates, calls initView and reads the cache.
        if (mContentView != null) {
            ViewParent parent = mContentView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mContentView);
            }
            mIsPrepared = true;
        } else {
            mContentView = inflater.inflate(R.layout.feed_news_layout, container, false);
            initView();
            mIsPrepared = true;
            queryData(); // 数据加载
        }
        return mContentView;
    }

    @Override
    public void onDestroy() {
        // Calls a with this channel's alias on the shared al instance before the fragment is
        // destroyed.
        al.a(Application.getInstance()).a((Object) channelAlias);
        super.onDestroy();
    }

    /**
     * 释放
     */
    @Override
    public void release() {
        super.release();

        if (mAdapter != null) {
            // Each non-null view holder in the adapter's field a is passed to k.a.
            for (RecyclerView.ViewHolder holder : mAdapter.a) {
                if (holder != null) {
                    k.a(holder);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
