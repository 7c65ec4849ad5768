/*
 * Shows one channel's news list in a RecyclerView, with pull-to-refresh, loading more on scroll
 * and a timed bottom suggestion banner. Every InfoListRequest reports back to the shared
 * onNetRequestListener, which branches on the request code: the refresh and startup codes replace
 * the adapter's list, and the pull-up code appends to it. mIsRequesting, mOldPos and the adapter
 * are the state shared by the scroll listener, the refresh paths and that callback. The list is
 * stored as JSON in DataCache after a successful refresh and in onDestroy, and initViews reads it
 * back so items appear before the network answers. initViews must run before any request, because
 * refresh and the callback use the adapter and views it creates.
 */
package com.qihoo360.daily.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.e.b.al;
import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.activity.IndexActivity;
import com.qihoo360.daily.b.DailyAdapter;
import com.qihoo360.daily.e.RequestCallback;
import com.qihoo360.daily.g.DataCache;
import com.qihoo360.daily.h.ChannelStatTask;
import com.qihoo360.daily.h.InfoListRequest;
import com.qihoo360.daily.i.StringUtils;
import com.qihoo360.daily.i.Stats;
import com.qihoo360.daily.i.Toaster;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.Result;

import java.util.List;

public class DailyFragment extends BaseListFragment implements OnRefreshListener, OnClickListener {

    /**
     * These request codes go into InfoListRequest.execute and come back as updcode in
     * onProgressUpdate. GET_LIST is a user refresh that shows toasts and update banners, STARTUP
     * is a silent refresh, PULL_UP appends the next page, and GET_NUM is ignored.
     */
    public static final int REQUEST_CODE_GET_LIST = 0;
    public static final int REQUEST_CODE_PULL_UP = 1;
    public static final int REQUEST_CODE_GET_NUM = -1;
    public static final int REQUEST_CODE_STARTUP = -2;

    /**
     * Lets onResume skip its staleness check the first time, since onCreateView has already
     * started a startup request.
     */
    private boolean isFirstOnResume = true;

    DailyAdapter mAdapter;

    RecyclerView mRecyclerView;
    SwipeRefreshLayout mPullToRefreshView;
    /**
     * Set whenever a request is issued and cleared at the end of onProgressUpdate;
     * onLoadMoreVisible reads it so page requests do not pile up.
     */
    boolean mIsRequesting;
    /**
     * Paging cursor sent with load-more requests. It is taken from the adapter's last position
     * after each successful load, or on the first loadMore if no load has set it.
     */
    String mOldPos;
    View mLayoutError;
    View mLayoutLoading;
    TextView show_bar;
    View none_update_layout;
    IndexActivity mActivity;
    private View mFragmentView;
    boolean newsClicked;

    /**
     * bottomSuggestShowed is set once the banner has been shown, and nothing here clears it.
     * Together with newsClicked it stops the scroll listener from showing the banner again.
     */
    boolean bottomSuggestShowed;

    /**
     * Subtracted from the last visible position before that position is compared with the banner
     * threshold of 20.
     */
    public int fackNewsCount;

    /**
     * Scrolls to the top on the next frame by posting the call. When smoothScroll is set, it also
     * shows the spinner and issues a GET_LIST refresh (code 0) 200 ms later, so the user gets the
     * usual toasts and update bar.
     */
    @Override
    public void backToTop(boolean smoothScroll) {
        if (mRecyclerView != null) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollToPosition(0);
                }
            });
            if (smoothScroll) {
                mPullToRefreshView.setRefreshing(true);
                mFragmentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh(0);
                    }
                }, 200);
            }
        }
    }

    @Override
    public int getRequestCode() {
        return 1;
    }

    /**
     * Does nothing until the fragment is both visible and prepared (onCreateView sets
     * mIsPrepared). It then fetches with the silent startup code, and only when the adapter holds
     * no items.
     */
    @Override
    protected void lazyLoad() {
        if (!mIsVisible || !mIsPrepared) {
            return;
        }
        if (mAdapter.getInfos() == null || mAdapter.getInfos().size() <= 0) {
            refresh(REQUEST_CODE_STARTUP);
        }
    }

    /**
     * Removes any footer, such as an error row from a failed page, before requesting, so that row
     * does not stay up while the next page loads.
     */
    @Override
    public void loadMore() {
        if (mAdapter.hasFooter()) {
            mAdapter.removeFooter();
            mAdapter.notifyDataSetChanged();
        }
        // mOldPos is still null if no response has arrived yet, for example when only cached items
        // are listed, so the adapter's current last position is used instead.
        if (mOldPos == null) {
            mOldPos = mAdapter.getLastPos();
        }
        InfoListRequest request = new InfoListRequest(Application.getInstance(), mOldPos);
        request.execute(onNetRequestListener, REQUEST_CODE_PULL_UP);
        mIsRequesting = true;
    }

    /**
     * Called by the scroll listener. It skips the request while another is in flight, or once an
     * empty page has marked the adapter load-end.
     */
    final void onLoadMoreVisible() {
        if (!mIsRequesting && !mAdapter.isLoadEnd()) {
            loadMore();
        }
    }

    /**
     * Shared callback for every request this fragment makes. Results arrive in onProgressUpdate,
     * keyed by the code given to execute; onNetRequest does nothing.
     */
    RequestCallback<Result<List<Info>>, Result<List<Info>>> onNetRequestListener = new RequestCallback<Result<List<Info>>, Result<List<Info>>>() {

        @Override
        public void onNetRequest(int requestCode, Result<List<Info>> result) {
        }

        @Override
        public void onProgressUpdate(int updcode, Result<List<Info>> result) {
            switch (updcode) {
            case REQUEST_CODE_GET_NUM:
                break;
            case REQUEST_CODE_GET_LIST:
            case REQUEST_CODE_STARTUP:
                // Both refresh codes stop the spinner, on success and on failure.
                mPullToRefreshView.setRefreshing(false);
                if (result == null || result.getStatus() != 0) {
                    // Only a user refresh shows a toast on failure, so a failed startup stays
                    // silent. isAdded keeps a detached fragment from showing the toast.
                    if (isAdded() && updcode == REQUEST_CODE_GET_LIST) {
                        Toaster.get(mActivity).show(R.string.not_connected);
                    }

                    // With no items at all, the full-screen retry layout is shown. Otherwise the
                    // existing items stay, and a visible footer switches to its error state.
                    if (mAdapter.getInfos() == null || mAdapter.getInfos().size() == 0) {
                        mLayoutError.setVisibility(View.VISIBLE);
                    } else if (mAdapter.isFooterShown()) {
                        mAdapter.showFooterError();
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    List<Info> data = result.getData();
                    if (data != null) {
                        int newCount = 0;
                        if (data.size() > 0) {
                            List<Info> oldInfos = mAdapter.getInfos();
                            // The new-item count must be taken before setData replaces the old
                            // list it compares against.
                            newCount = getUpdateCount(data, oldInfos);
                            if (data.size() > 0) {
                                // Caches the successful response so the next cold start can show
                                // it from initViews.
                                String json = Application.toJson(result);
                                if (mActivity != null && !TextUtils.isEmpty(json))
                                    DataCache.put(mActivity.getApplicationContext(), "dailyinfolist",
                                            json, "DAILY_NEWS");
                            }
                        }

                        // setData replaces the list rather than appending, so the refresh result
                        // becomes the whole visible list.
                        mAdapter.setData(data);
                        mAdapter.notifyDataSetChanged();
                        // Moves the paging cursor to the last refreshed item so the next load-more
                        // continues from there.
                        mOldPos = mAdapter.getLastPos();
                        Animation animation = AnimationUtils.loadAnimation(Application.getInstance(),
                                R.anim.show_update_bar_anim);
                        // Banners appear only for user refreshes. If 10 items come back and all 10
                        // were already listed, none_update_layout animates in. If 7 of the 10 were
                        // already listed, show_bar shows a count of 3.
                        if (isAdded() && updcode == REQUEST_CODE_GET_LIST) {
                            if (newCount == 0) {
                                none_update_layout.startAnimation(animation);
                            } else if (newCount > 0) {
                                String text = getString(R.string.x_news, newCount);
                                show_bar.setText(text);
                                show_bar.startAnimation(animation);
                            }
                        }
                    }
                    // This check also runs after a success, because a null data list leaves the
                    // adapter as it was, which may be empty.
                    if (mAdapter.getInfos() == null || mAdapter.getInfos().size() <= 0) {
                        mLayoutError.setVisibility(View.VISIBLE);
                    } else {
                        mLayoutError.setVisibility(View.GONE);
                    }
                }
                mLayoutLoading.setVisibility(View.GONE);
                Stats.onEvent(mActivity, channelAlias + "_refresh");
                break;

            case REQUEST_CODE_PULL_UP:
                mLayoutLoading.setVisibility(View.GONE);
                // A failed page keeps the loaded items and turns the footer into an error row; the
                // next loadMore removes that footer first.
                if (result == null || result.getStatus() != 0) {
                    Toaster.get(mActivity).show(R.string.not_connected);
                    mAdapter.showFooterError();
                    mAdapter.notifyDataSetChanged();
                } else {
                    List<Info> data = result.getData();
                    // A non-empty page is appended and moves the cursor forward. A null or empty
                    // page marks load-end, which makes onLoadMoreVisible stop requesting.
                    if (data != null && data.size() > 0) {
                        mAdapter.addData(data);
                        mOldPos = mAdapter.getLastPos();
                    } else {
                        mAdapter.setLoadEnd();
                    }
                    mAdapter.notifyDataSetChanged();
                }
                if (mAdapter.getInfos() == null || mAdapter.getInfos().size() == 0) {
                    mLayoutError.setVisibility(View.VISIBLE);
                }
                break;
            }

            // Cleared for every code, GET_NUM included, so the next load-more can start.
            mIsRequesting = false;
        }
    };

    /**
     * Starts from the size of data and subtracts one for each item whose nid matches an old item's
     * nid. It copies that old item's read flag across, so read state carries over a refresh. An
     * item with an empty nid also counts as already listed. For example, new nids a,b,c against
     * old b,c,d give 3 - 2 = 1. A null or empty old list returns the full size, and null data
     * returns 0.
     */
    final int getUpdateCount(List<Info> data, List<Info> oldInfos) {
        int newCount = 0;
        if (data != null) {
            newCount = data.size();
        }
        if (newCount > 0) {
            if (oldInfos != null && oldInfos.size() > 0) {
                int oldsize = oldInfos.size();
                for (Info info : data) {
                    Info lastInfo = null;

                    String nid = info.getNid();
                    for (int i = 0; i < oldsize; ++i) {
                        lastInfo = oldInfos.get(i);
                        if (StringUtils.isEmpty(nid) || nid.equals(lastInfo.getNid())) {
                            newCount--;
                            info.read = lastInfo.read;
                            break;
                        }
                    }
                }
            }
        }
        return newCount;
    }

    /**
     * Asks for the first page with an empty position and passes the current items along. The code
     * passed in decides whether onProgressUpdate shows toasts and update banners.
     */
    public void refresh(int requestType) {
        InfoListRequest request = new InfoListRequest(Application.getInstance(), "", mAdapter.getInfos());
        request.execute(onNetRequestListener, requestType);
        mIsRequesting = true;
    }

    /**
     * For request code 1, redraws the row of the Info returned under the "Info" extra. The bounds
     * check skips any index outside the adapter, such as a negative one for an item no longer
     * listed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 1:
            if (data != null) {
                Info info = (Info) data.getParcelableExtra("Info");
                if (info != null && mAdapter != null) {
                    int loc = mAdapter.indexOf(info);
                    if (loc >= 0 && loc < mAdapter.getItemCount()) {
                        mAdapter.notifyItemChanged(loc);
                    }
                }
            }
            break;
        }
    }

    /**
     * The cast means attaching to any activity other than IndexActivity throws ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = (IndexActivity) activity;
    }

    /**
     * Retry from the error layout swaps it for the loading layout and issues a user refresh, so a
     * new failure shows a toast again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.error_retry:
            mLayoutError.setVisibility(View.GONE);
            mLayoutLoading.setVisibility(View.VISIBLE);
            refresh(0);
            break;
        }
    }

    /**
     * channelAlias comes from the fragment arguments and is used as the prefix of this fragment's
     * Stats event names, so the arguments must be set before creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channelAlias = getArguments().getString("extra_channel_alias");
    }

    /**
     * Reports a channel-open event on every view creation. If a view was inflated before, it is
     * removed from its old parent, since a view can have only one parent, and is returned without
     * a new request. Only the first inflation runs initViews and the startup refresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Stats.onEvent(mActivity, channelAlias + "_channel_onClick");

        new ChannelStatTask(mActivity, channelAlias).execute(null, new Void[0]);

        if (mFragmentView != null) {
            ViewParent parent = mFragmentView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mFragmentView);
            }
            mIsPrepared = true;

        } else {
            mFragmentView = inflater.inflate(R.layout.fragment_daily, container, false);

            initViews();
            mIsPrepared = true;
            refresh(REQUEST_CODE_STARTUP);
        }
        return mFragmentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The cached list is put into the adapter before the adapter is attached, so the first layout
     * already shows items while the startup refresh runs.
     */
    private void initViews() {
        show_bar = (TextView) mFragmentView.findViewById(R.id.show_bar);
        none_update_layout = mFragmentView.findViewById(R.id.none_update_layout);

        mLayoutError = mFragmentView.findViewById(R.id.error_retry);
        mLayoutError.setOnClickListener(this);
        mLayoutLoading = mFragmentView.findViewById(R.id.error_loading);

        mRecyclerView = (RecyclerView) mFragmentView.findViewById(R.id.listview);

        // Overrides the default layout params so rows fill the width and wrap their height.
        LinearLayoutManager lm = new LinearLayoutManager(mRecyclerView.getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        mRecyclerView.setLayoutManager(lm);
        mRecyclerView.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                al cHA = al.a(Application.getInstance());

                switch (newState) {
                // When scrolling goes idle, the next page is requested if the last attached child
                // is within four positions of the end; with 20 items that means position 16 or
                // later.
                case 0: {
                    int lastVisiblePosition = mRecyclerView.getChildPosition(mRecyclerView.getChildAt(mRecyclerView
                            .getChildCount() - 1));
                    if ((mAdapter.getItemCount() > 0) && (lastVisiblePosition >= (mAdapter.getItemCount() - 4))) {
                        onLoadMoreVisible();
                    }
                    cHA.c(channelAlias);
                }
                    break;
                case 1:
                    cHA.c(channelAlias);
                    break;
                case 2:
                    cHA.b(channelAlias);
                    break;
                default:
                    break;
                }

                // Runs on every scroll state change. The banner appears once the last visible
                // position minus fackNewsCount reaches 20, unless a news item was clicked or the
                // banner has already been shown.
                int itemCount = mRecyclerView.getChildPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1)) - fackNewsCount;

                if (itemCount >= 20 && !bottomSuggestShowed && !newsClicked) {
                    if (getActivity() instanceof IndexActivity) {
                        IndexActivity activity = (IndexActivity) (getActivity());
                        String newsSuggestText = activity.getNewsSuggestText();
                        showBottomPop(newsSuggestText);

                        bottomSuggestShowed = true;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView arg0, int arg1, int arg2) {
            }
        });
        mAdapter = new DailyAdapter(getActivity());
        mAdapter.setListener(this);
        // Parses the cached JSON through InfoListRequest.fromCache. A non-empty list hides the
        // loading layout at once.
        Result<List<Info>> result = InfoListRequest.fromCache(DataCache.get(mActivity.getApplicationContext(),
                "dailyinfolist", "DAILY_NEWS"));
        if (result != null && result.getData() != null && !result.getData().isEmpty()) {
            mLayoutLoading.setVisibility(View.GONE);
            mAdapter.setData(result.getData());
        }
        mRecyclerView.setAdapter(mAdapter);

        mPullToRefreshView = (SwipeRefreshLayout) mFragmentView.findViewById(R.id.pull_refresh_view);
        mPullToRefreshView
                .setColorSchemeResources(R.color.ics_refresh_progress1, R.color.ics_refresh_progress2);
        mPullToRefreshView.setOnRefreshListener(this);
    }

    /**
     * Writes the current list to the cache before teardown.
     */
    @Override
    public void onDestroy() {
        save();
        al.a(Application.getInstance()).a(channelAlias);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        refresh(REQUEST_CODE_GET_LIST);
    }

    /**
     * On later resumes, refetches as a user refresh when Stats.isNeedRefresh reports the "daily"
     * list as stale.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!isFirstOnResume) {
            if (Stats.isNeedRefresh("daily")) {
                refresh(REQUEST_CODE_GET_LIST);
            }
        }

        isFirstOnResume = false;
    }

    /**
     * Wraps the adapter's items in a status-0 Result and serializes it with the app's Gson. It
     * uses the same key and group that initViews reads, so the cache parses like a successful
     * response.
     */
    public void save() {
        if (mAdapter.getInfos() != null) {
            Result<Object> result = new Result<Object>();
            result.setStatus(0);
            result.setData(mAdapter.getInfos());
            String json = Application.getGson().a(result);
            if (mActivity != null)
                DataCache.put(mActivity.getApplicationContext(), "dailyinfolist", json,
                        "DAILY_NEWS");
        }
    }

    /**
     * Once set to true, scrolling no longer shows the bottom suggestion banner.
     */
    public void setNewsClicked(boolean newsClicked) {
        this.newsClicked = newsClicked;
    }

    /**
     * Returns early if the banner is already gone, so the close button, a banner tap and the
     * 5-second timer can all call it safely. When animated, the banner is set GONE only in
     * onAnimationEnd, after the hide animation has finished.
     */
    final void hideBottomPop(boolean animation) {

        final View v_bottom = mFragmentView.findViewById(R.id.lay_bottom_suggest);

        if (v_bottom.getVisibility() == View.GONE) {
            return;
        }

        if (!animation) {
            v_bottom.setVisibility(View.GONE);
        } else {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.top_hide_anim);
            v_bottom.startAnimation(anim);
            anim.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    v_bottom.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Returns if the banner is already visible, so its listeners and hide timer are not registered
     * twice. An empty suggestion text leaves the layout's existing text in place.
     */
    final void showBottomPop(String bottomSuggestText) {

        final View v_bottom = mFragmentView.findViewById(R.id.lay_bottom_suggest);

        if (v_bottom.getVisibility() == View.VISIBLE) {
            return;
        } else {
            v_bottom.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(bottomSuggestText)) {
            TextView clickTips = (TextView) v_bottom.findViewById(R.id.click_tips);
            clickTips.setText(bottomSuggestText);
        }

        // A tap selects entry 1 in the parent fragment. The cast requires the parent to be a
        // NavigationFragment.
        v_bottom.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NavigationFragment navigationFragment = (NavigationFragment) getParentFragment();
                navigationFragment.onSelected(1);

                Stats.onEvent(v.getContext(), "kandian_to_channel_tips_onclick ");

                hideBottomPop(true);
            }
        });

        v_bottom.findViewById(R.id.close_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideBottomPop(true);
            }
        });

        // 显示出来
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.top_show_anim);
        v_bottom.startAnimation(anim);

        // 延迟5s消失
        v_bottom.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Animates only while the fragment is attached, because loading the animation
                // needs getActivity().
                hideBottomPop(isAdded());
            }
        }, 5000L);
    }
}
