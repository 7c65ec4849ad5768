/*
 * Shows a list of pushed news items that is cached between runs. When the view is created, the
 * adapter is filled from the list saved in preferences, and then the first page is requested
 * through InfoListTask. Pull-to-refresh and a tap on the error view both request the first page
 * again, with a null position. Stopping a scroll on the last row requests the next page, starting
 * after the last normal item's c_pos. Every response is handled in the callback inside loadData,
 * which hides the indicators, replaces and caches the first page, appends later pages, and sets
 * the footer, empty and error views.
 */
package com.qihoo360.daily.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.adapter.InfoListAdapter;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.task.InfoListTask;
import com.qihoo360.daily.util.ToastHelper;
import com.qihoo360.daily.widget.PullRecyclerView;
import com.qihoo360.daily.widget.RecyclerViewDivider.DividerItemDecoration;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PushListFragment extends BaseListFragment {

    /**
     * Built in onCreateView with an empty list, so it is null before the view exists. It holds
     * both the cached and the fetched items, plus the footer state.
     */
    InfoListAdapter<Info> mAdapter;
    SwipeRefreshLayout mPullToRefreshView;
    PullRecyclerView mRecyclerView;
    View error_layout;
    View mLoadingLayout;
    View mEmpty;
    /**
     * Set by loadMore and cleared at the start of every response in loadData. The scroll listener
     * checks it so a second page request is not sent while one is pending.
     */
    boolean mLoadingMore;

    /**
     * Reached only from the scroll listener, after it has checked that the footer is not in the
     * error state and no load is pending.
     */
    final void onLoadMoreVisible() {
        loadMore();
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public int getRequestCode() {
        return 0;
    }

    /**
     * The flag is set before the request starts, so idle scroll events that arrive before the
     * response do not request the page again. The next page is keyed by the c_pos of the adapter's
     * last normal item.
     */
    public void loadMore() {
        mAdapter.setFooterLoading();
        mAdapter.notifyDataSetChanged();
        mLoadingMore = true;
        loadData(mAdapter.getLastNormalItem().getC_pos());
    }

    @Override
    public void backToTop(boolean refresh) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_push_list, container, false);

        mEmpty = view.findViewById(R.id.empty);
        error_layout = view.findViewById(R.id.error_layout);
        // Retry after a failed first load: shows the spinner again, hides the error view and
        // requests the first page.
        error_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingLayout.setVisibility(View.VISIBLE);
                error_layout.setVisibility(View.GONE);
                loadData(null);
            }
        });
        mLoadingLayout = view.findViewById(R.id.loading);
        mPullToRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.pull_refresh);
        mPullToRefreshView.setColorSchemeResources(R.color.base_blue);
        mPullToRefreshView.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadData(null);
                    }
                }
        );
        mRecyclerView = (PullRecyclerView) view.findViewById(R.id.recycler_view);
        // Overrides the default child layout params so each row fills the list's width and wraps
        // its height.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                Picasso loader = Picasso.with(Application.getInstance());
                switch (scrollState) {
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        // Position of the last attached child. Loading more starts when this is
                        // the adapter's final position; for example, with 20 items a last position
                        // of 19 meets 19 >= 19.
                        int lastPosition = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
                        boolean isLoadMore = mAdapter.getItemCount() > 0 && lastPosition >= mAdapter.getItemCount() - 1;
                        if (isLoadMore) {
                            if (!mAdapter.isFooterError() && !mLoadingMore) {
                                onLoadMoreVisible();
                            }
                        }
                        // Idle and dragging resume, settling pauses, the requests under the empty
                        // tag.
                        loader.resumeTag("");

                        break;
                    }
                    case RecyclerView.SCROLL_STATE_DRAGGING: {
                        loader.resumeTag("");
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_SETTLING: {
                        loader.pauseTag("");

                        break;
                    }
                }
            }
        });
        List<Info> list = new ArrayList<Info>();
        // Starts empty and is filled below from the cache.
        mAdapter = new InfoListAdapter<Info>(getActivity(), list, "", -1, Info.class);
        mAdapter.setListFragment(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        // The spinner stays visible even when cached items are shown, until the first response
        // hides it.
        mLoadingLayout.setVisibility(View.VISIBLE);
        // Returns the list that loadData saved after the last successful first-page response with
        // items.
        list = loadLocalData();
        if (list != null) {
            mAdapter.addItems(list, false, true);
        }
        mAdapter.notifyDataSetChanged();

        // Always fetches the first page, even when cached items are already shown.
        loadData(null);

        return view;
    }

    /**
     * A null or empty pos asks for the first page; otherwise pos is the c_pos after which the next
     * page starts.
     */
    final void loadData(final String pos) {
        InfoListTask task = new InfoListTask(getActivity());
        task.start(new HttpCallback<Void, Result<List<Info>>>() {
            @Override
            public void onNetRequest(int requestCode, Result<List<Info>> response) {
                // Reset on every outcome, success or failure, so a later scroll can trigger
                // loading more again.
                mLoadingMore = false;
                mPullToRefreshView.setRefreshing(false);
                if (mLoadingLayout.getVisibility() == View.VISIBLE) {
                    mLoadingLayout.setVisibility(View.GONE);
                }
                if (response != null && response.getStatus() == 0) {
                    error_layout.setVisibility(View.GONE);
                    List<Info> list = response.getData();
                    if (list == null) {
                        list = new ArrayList<Info>();
                    }
                    for (Info info : list) {
                        // Every received item has its conhotwords cleared before it is shown or
                        // cached.
                        info.setConhotwords("");
                    }

                    if (!list.isEmpty()) {
                        // 无位置参数表示刷新首页：替换旧数据并缓存
                        if (TextUtils.isEmpty(pos)) {
                            mAdapter.getItems().clear();
                            AppPrefs.savePushNews(getActivity(), list);
                        }
                        // The second argument is true only for load-more requests, because pos is
                        // null for a first-page refresh.
                        mAdapter.addItems(list, pos != null, false);
                        mAdapter.notifyDataSetChanged();
                        // Puts the footer back to loading so the next scroll to the end can
                        // trigger another page.
                        mAdapter.setFooterLoading();
                    } else {
                        // A successful but empty page marks the footer as error, and the scroll
                        // listener then stops requesting more.
                        mAdapter.setFooterError();
                        mAdapter.notifyDataSetChanged();
                    }
                    mEmpty.setVisibility(mAdapter.getItems() != null && mAdapter.getItems().size() != 0 ? View.GONE : View.VISIBLE);

                } else {

                    if (response != null) {
                        ToastHelper.create(getActivity()).showToast(response.getMsg());
                    }

                    // A failure with nothing shown brings up the full error view, which retries
                    // when tapped. If items are already shown, only the footer changes to no-more.
                    if (mAdapter.getItems().size() == 0) {
                        error_layout.setVisibility(View.VISIBLE);
                    } else {
                        mAdapter.setFooterNoMore();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, pos);
    }

    private List<Info> loadLocalData() {
        return AppPrefs.getPushNews(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdapter is still null when onResume runs before onCreateView.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }
}
