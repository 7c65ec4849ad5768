/*
 * Shows one topic's news feed as a pull-to-refresh list with a header row at the top, paging, and
 * toolbar actions to share the topic and subscribe or unsubscribe. On first creation, onCreateView
 * reads the topic id, name and subscription flag from a sticky EventBus event, builds the views,
 * and then starts the subscription-state, header and list requests. The list appears first from a
 * cache file read on a background thread and is then refreshed from the network. refresh and
 * loadMore both send their replies to onNetRequestListener, which parses the rows, merges them
 * into the adapter and sets the footer. Scrolling triggers automatic load-more, pauses and resumes
 * image loading, reports visible items and fades in the toolbar.
 */
package com.qihoo360.daily.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;
import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.adapter.InfoListAdapter;
import com.qihoo360.daily.event.NewsWrapper;
import com.qihoo360.daily.event.TopicHeadWrapper;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.task.TopicListTask;
import com.qihoo360.daily.task.TopicNewsTask;
import com.qihoo360.daily.task.SubscribeTask;
import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.model.News;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.model.ShareInfo;
import com.qihoo360.daily.model.SubscribeResult;
import com.qihoo360.daily.model.TopicListHead;
import com.qihoo360.daily.util.ActionReporter;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.ShareHelper;
import com.qihoo360.daily.util.ToastHelper;
import com.qihoo360.daily.widget.RecyclerViewDivider.DividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TopicListFragment extends BaseListFragment implements SwipeRefreshLayout.OnRefreshListener, Toolbar.OnMenuItemClickListener, View.OnClickListener {
    /**
     * Request codes: refresh(0) sends 0 and loadMore sends 1, and onNetRequestListener branches on
     * the code it gets back.
     */
    public static final int REQUEST_CODE_GET_LIST = 0;
    public static final int REQUEST_CODE_PULL_UP = 1;
    /**
     * Kept across onCreateView calls so the inflated tree and its rows are reused and not rebuilt.
     */
    public View mContentView;
    InfoListAdapter<News> mAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    /**
     * Set true when a list request starts and cleared by the reply or the cache load; refresh and
     * onLoadMoreVisible do nothing while it is set.
     */
    boolean isRequesting;
    Activity mActivity;
    Toolbar toolbar;
    boolean isFirstOnResume = true;
    /**
     * Set by refresh so the next GET_LIST reply empties the adapter before adding rows; the
     * emptying happens only if that reply has status 0.
     */
    boolean clear = false;

    /**
     * Page counter: loadMore requests offset loadmoreNum * 20, so the first load-more asks for
     * rows starting at 20. It grows by one for each non-empty page and goes back to 1 on a
     * successful refresh or on backToTop.
     */
    int loadmoreNum = 1;

    /**
     * Drives the attention icon; seeded by initData, overwritten by the initsubstate reply, and
     * flipped by setSubscriptStatus on success.
     */
    boolean isSubscript = true;

    private String share_url = ""; // 分享链接

    private String icon_path = ""; // 分享图标

    /**
     * Data for the header row at position 0; replaced by the queryHeadData reply and given
     * mtpcname each time a header row is built.
     */
    TopicListHead topicListHead = new TopicListHead();

    View loading_layout;
    View error_layout;
    TextView show_bar;
    Animation mShowBarAnimation;
    /**
     * Vertical scroll summed from onScrolled deltas, used only for the toolbar fade; reset in
     * backToTop.
     */
    int currentY = 0;

    private float alpha = 1.0f;
    private float alphaLen = 0f;
    private String mtpcid;
    String mtpcname;
    public String summeryString = "";
    /**
     * Written by the cache thread in queryData and read afterwards in the runnable that thread
     * posts to the UI thread.
     */
    List<News> list;
    /**
     * Reply handler shared by refresh (GET_LIST) and loadMore (PULL_UP); it runs the steps parse,
     * merge rows, set footer, hide loading.
     */
    private HttpCallback<Void, Result<List<News>>> onNetRequestListener = new HttpCallback<Void, Result<List<News>>>() {
        public void onNetRequest(int requestCode, Result<List<News>> result) {
            // TopicNewsTask hands back the raw reply; its rows are parsed here.
            if (result != null && result.getStatus() == 0 && result.getJson() != null) {
                result.list = uncompressJsonString(result.getJson());
            }
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
            isRequesting = false;
            // Counts only the rows in this reply; a page of fewer than 20 rows (the page size both
            // requests ask for), or a failed reply with len 0, marks the list as ending.
            int len = 0;
            if (requestCode == REQUEST_CODE_PULL_UP) {//上拉加载
                if (result != null && result.getStatus() == 0 && result.list != null) {
                    List<News> list = mAdapter.getItems();
                    List<News> newpicList = result.list;
                    len = result.list.size();
                    // Only the two ends are compared. If the new page starts with the current last
                    // row, that old row is dropped; if it ends with the current first row, that
                    // old row is dropped. Example: old [A,B,C] plus new [C,D] leaves [A,B], then
                    // [C,D] is appended.
                    if (list != null && newpicList.size() > 0) {
                        if (list.size() > 0 && newpicList.get(0).id.equals(list.get(list.size() - 1).id))
                            list.remove(list.size() - 1);
                        if (list.size() > 0 && newpicList.get(newpicList.size() - 1).id.equals(list.get(0).id))
                            list.remove(0);
                    }
                    // An empty page leaves loadmoreNum unchanged, so the next load-more asks for
                    // the same offset.
                    if (result.list.size() > 0) {
                        loadmoreNum = loadmoreNum + 1;
                    }
                    mAdapter.addItems(result.list, true, false);
                }
            } else if (requestCode == REQUEST_CODE_GET_LIST) {//下拉刷新
                // The clear waits for the reply, so old rows stay on screen during the request; a
                // failed reply leaves them in place.
                if (clear) {
                    clear = false;
                    if (mAdapter != null) {
                        if (result != null && result.getStatus() == 0) {
                            mAdapter.clearItems(false);
                            mAdapter.clearFooterDataNoNotifyChanged();
                            loadmoreNum = 1;
                        }
                    }
                }
                if (result != null && result.getStatus() == 0 && result.list != null) {
                    len = result.list.size();
                    // The header row goes in only when the adapter holds no rows, for example
                    // after the clear above, so a second header is never added on top of an
                    // existing list.
                    if (mAdapter.getItems() == null || mAdapter.getItems().isEmpty()) {
                        result.list.add(0, headRow());
                    }
                    mAdapter.addItems(result.list, true, false);
                }
            }
            if (mAdapter != null) {
                // Example: 20 rows give the load-more footer; 19 or fewer give the no-more footer.
                if (len < 20) {
                    mAdapter.setFooterNoMore();
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.setFooterLoadMore();
                    mAdapter.notifyDataSetChanged();
                }
            }
            loading_layout.setVisibility(View.GONE);
            // Only a null result shows the error layout and toast; a reply with a non-zero status
            // just hides the loading view.
            if (result == null) {//错误
                ToastHelper.create(getActivity()).showToast(R.string.toast_network_error);
                error_layout.setVisibility(View.VISIBLE);
            } else {
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setRefreshing(false);
                isRequesting = false;
            }
        }
    };

    //主题去重
    final int deduplication(List<News> items, List<News> items2) {
        int count = 0;
        if (items != null && items.size() > 0 && items2 != null && items2.size() > 0) {
            count = items.size();
            for (int i = 0; i < items.size(); i++) {
                for (int j = 0; j < items2.size(); j++) {
                    News news1 = items.get(i);
                    News news2 = items2.get(j);
                    if (news1.id.equals(news2.id)) {
                        count--;
                    }
                }
            }
        } else if (items != null && items.size() > 0) {
            count = items.size();
        }
        return count;
    }

    /**
     * Needs mContentView inflated and initData already run, because the toolbar title and icon
     * read mtpcname and isSubscript; it also creates mAdapter, which every callback uses.
     */
    private void initView() {
        error_layout = mContentView.findViewById(R.id.reload_layout);
        error_layout.setOnClickListener(TopicListFragment.this);
        show_bar = (TextView) mContentView.findViewById(R.id.message_hint);

        loading_layout = mContentView.findViewById(R.id.loading_layout);
        error_layout = mContentView.findViewById(R.id.reload_layout);
        recyclerView = (RecyclerView) mContentView.findViewById(R.id.recycle_list);
        toolbar = (Toolbar) mContentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.topbar_like);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_topiclist_more);
        // Kept in a field so the later initsubstate reply updates this same menu icon.
        item = toolbar.getMenu().findItem(R.id.action_attention);
        toolbar.setTitle(mtpcname);

        setMenuIcon(item, isSubscript);
        toolbar.setOnMenuItemClickListener(this);


        // Every child gets full width and its own height.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };

        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                Application app = Application.getInstance();
                Picasso imageLoader = Picasso.with(app);
                switch (newState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Load-more starts when scrolling stops with the last attached child at
                        // the adapter's final position, unless the footer is in its error state.
                        int lastPos = rv.getChildPosition(rv.getChildAt(rv.getChildCount() - 1));
                        boolean auto = (mAdapter.getItemCount() > 0 && lastPos >= mAdapter.getItemCount() - 1);
                        if (auto && !mAdapter.isFooterError()) {
                            onLoadMoreVisible();
                        }
                        // Image loads tagged "topic" pause while flinging and resume when idle or
                        // dragging; onDestroy cancels the same tag.
                        imageLoader.resumeTag("topic");
                        // Runs on every idle stop, so an item is reported again each time
                        // scrolling stops with it on screen.
                        List<News> items = mAdapter.getVisibleItems(rv);
                        if (items != null && items.size() > 0) {
                            for (int i = 0; i < items.size(); i++) {
                                ActionReporter.report(items.get(i), mtpcname);
                            }
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        imageLoader.pauseTag("topic");
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        imageLoader.resumeTag("topic");
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                currentY += dy;
                // f grows from 0 to 1 over the first 300 px of scroll and is held at 1 after that;
                // for example, currentY 150 gives f 0.5, an alpha of (int)(0.5 * 255) = 127.
                float f = (float) (1.0 * currentY / 300);
                if (f > 1) {
                    f = 1;
                }

                int color = Color.parseColor("#00000000");
                int alph = Color.alpha(color);
                int red = Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);
                // All four title channels scale with f, so the title goes from transparent black
                // to opaque white. The background scales the fixed 223/43/38 triple, so f 0.5
                // gives argb(127, 111, 21, 19).
                int currentColor = Color.argb((int) (f * 255), (int) (f * 255), (int) (f * 255), (int) (f * 255));
                int currentColorArgb = Color.argb((int) (f * 255), (int) (223 * f), (int) (43 * f), (int) (38 * f));
                toolbar.setTitleTextColor(currentColor);
                toolbar.setBackgroundColor(currentColorArgb);
            }
        });
        // Starts with no items; the tag "topic" and request code 5 come from getRequestCode.
        mAdapter = new InfoListAdapter<News>(getActivity(), null, "topic", getRequestCode(), News.class);
        mAdapter.setListFragment(this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), 1));

        swipeRefreshLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.swipe_refresh_layout);

        swipeRefreshLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_progress_1, R.color.swipe_refresh_progress_2);
        swipeRefreshLayout.setOnRefreshListener(this);
        mShowBarAnimation = AnimationUtils.loadAnimation(Application.getInstance(), R.anim.scale_bar_show);
    }

    /**
     * Keeps scroll-triggered loads from overlapping a running request or retrying over an error
     * footer.
     */
    final void onLoadMoreVisible() {
        if (!isRequesting && !mAdapter.isFooterError()) {
            loadMore();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse path: the existing view is detached from its old parent so it can be returned
        // again, and no data is reloaded.
        if (mContentView != null) {
            ViewParent viewParent = mContentView.getParent();
            if (viewParent != null) {
                if (viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(mContentView);
                }
            }
        } else {
            mContentView = inflater.inflate(R.layout.fragment_topiclist, container, false);
            // Order matters: initData sets mtpcid and mtpcname, which initView and the three
            // requests read, and initView creates the adapter and views that their callbacks
            // touch.
            initData();
            initView();
            initsubstate();
            queryHeadData();
            queryData();
        }
        return mContentView;
    }


    MenuItem item;

    private void initsubstate() {
        // Asks the server for the current state (mode 3). The reply map is keyed by topic name and
        // parsed with Boolean.parseBoolean, so a missing key or any text other than "true" (in any
        // case) counts as not subscribed.
        new SubscribeTask(getActivity(), mtpcname, 3).start(new HttpCallback<Void, SubscribeResult>() {
            @Override
            public void onNetRequest(int requestCode, SubscribeResult result) {
                if (result != null && result.s && result.d != null) {
                    String isSub = result.d.get(mtpcname);
                    isSubscript = Boolean.parseBoolean(isSub);
                    setMenuIcon(item, isSubscript);
                }
            }
        });
    }

    private void queryData() {
        // Set before the thread starts so a refresh cannot begin while the cache is still being
        // read.
        isRequesting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = CommonUtils.readCacheFile(mtpcname, "topiclist");
                if (!TextUtils.isEmpty(json)) {
                    JsonElement element = null;
                    try {
                        element = new JsonParser().parse(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A cache that fails to parse, or that holds JSON null, is discarded, and the
                    // network path below is used instead.
                    if (element == null) {
                        list = null;
                    } else if (!element.isJsonNull()) {
                        // uncompressJsonString returns a list rather than null, so the header can
                        // be added even when the cache held no rows.
                        list = uncompressJsonString(json);
                        News news = new News();
                        topicListHead.setName(mtpcname);
                        news.v_t = -14;
                        news.attachObject = topicListHead;
                        Log.v("sub", "有缓存添加头部");
                        // Any stored header row (v_t -14) is removed before a fresh one is added,
                        // so only one header sits at the top.
                        if (list != null && list.size() > 0) {
                            News n = list.get(0);
                            if (n.v_t == -14) {
                                list.remove(0);
                            }
                        }
                        list.add(0, news);
                    } else {
                        list = null;
                    }
                } else {
                    list = null;
                }

                // getActivity() is null if the fragment was detached during the read; the result
                // is then dropped.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first so the refresh started below is not skipped by the
                        // isRequesting check.
                        isRequesting = false;
                        // With cached rows, they show at once and a network refresh follows 200 ms
                        // later, replacing them if it succeeds. Without them, refresh(0) runs
                        // straight away and the loading view stays until the reply.
                        if (list != null && list.size() > 0) {
                            mAdapter.addItems(list, false, false);
                            mAdapter.notifyDataSetChanged();
                            loading_layout.setVisibility(View.GONE);
                            error_layout.setVisibility(View.GONE);
                            mContentView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onRefresh();
                                }
                            }, 200);
                        } else {
                            refresh(0);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 获取主题列表头部
     */
    private void queryHeadData() {
        // Takes the first header from the reply. If the adapter already holds rows, it replaces
        // position 0 (the header row added by queryData or onNetRequestListener) with a new
        // header. If not, headRow picks up the new topicListHead later.
        new TopicListTask(getActivity()).start(new HttpCallback<Void, Result<List<TopicListHead>>>() {
            @Override
            public void onNetRequest(int requestCode, Result<List<TopicListHead>> result) {
                if (result != null && result.getStatus() == 0 && result.list != null && !result.list.isEmpty()) {
                    List<TopicListHead> topicListHeads = result.list;
                    topicListHead = topicListHeads.get(0);
                    // Kept for the share text built in onMenuItemClick.
                    summeryString = topicListHead.getSummary();
                    if (mAdapter.getItems() != null && mAdapter.getItems().size() > 0) {
                        mAdapter.getItems().remove(0);
                        News n = new News();
                        n.v_t = -14;
                        topicListHead.setName(mtpcname);
                        n.attachObject = topicListHead;
                        mAdapter.getItems().add(0, n);
                    }
                    mAdapter.notifyDataSetChanged();
                }

            }
        }, 0, mtpcname);
    }

    /**
     * p is sent both as the request code and as a string argument; callers pass 0, which selects
     * the GET_LIST branch. Before the request starts, the list scrolls to the top and clear is
     * set.
     */
    final void refresh(int p) {
        if (!isRequesting) {
            if (recyclerView != null) {
                recyclerView.getLayoutManager().scrollToPosition(0);
            }
            clear = true;
            new TopicNewsTask(getActivity(), 0, mtpcid, mtpcname, "20").start(onNetRequestListener, p, p + "");
            isRequesting = true;
        }
    }

    @Override
    public void backToTop(boolean isRefresh) {
        loadmoreNum = 1;
        currentY = 0;
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(0);
                }
            });
            if (isRefresh) {
                mContentView.postDelayed(new Runnable() {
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
        return 5;
    }

    /**
     * The header row (v_t -14) that carries topicListHead at position 0.
     */
    final News headRow() {
        // Each call builds a new row, but all header rows share the same topicListHead object.
        News n = new News();
        n.v_t = -14;
        topicListHead.setName(mtpcname);
        n.attachObject = topicListHead;
        return n;
    }

    /**
     * item must be non-null; both initView and the initsubstate reply pass the toolbar's attention
     * item.
     */
    final void setMenuIcon(MenuItem item, boolean isSubscript) {
        if (isSubscript) {
            item.setIcon(R.drawable.icon_attention_did);
        } else {
            item.setIcon(R.drawable.icon_attention_did_not);
        }
    }

    public void initData() {
        // The sticky event is removed after it is read, so it is consumed once. NewsWrapper wins
        // over TopicHeadWrapper. With neither present, the id and name stay null and isSubscript
        // stays true.
        EventBus eb = EventBus.getDefault();
        NewsWrapper wrapper = eb.getStickyEvent(NewsWrapper.class);
        if (wrapper != null) {
            eb.removeStickyEvent(wrapper);
            news = wrapper.getNews();
            mtpcid = news.tpcid;
            mtpcname = news.name;
            isSubscript = news.is_sub;
        } else {
            TopicHeadWrapper wrapper1 = eb.getStickyEvent(TopicHeadWrapper.class);
            if (wrapper1 != null) {
                eb.removeStickyEvent(wrapper1);
                mytopicHead = wrapper1.getTopicListHead();
                mtpcid = mytopicHead.getId();
                mtpcname = mytopicHead.getName();
                isSubscript = mytopicHead.is_sub();
            }
        }
    }

    public TopicListHead mytopicHead;
    News news;

    /**
     * Toggles the subscription: mode 2 unsubscribes when isSubscript is set, mode 1 subscribes
     * otherwise. State changes only when the reply's s is true. A failed reply shows its message
     * m, and a null reply shows the network error.
     */
    private void setSubscriptStatus(final MenuItem item) {
        if (isSubscript) {
            new SubscribeTask(getActivity(), mtpcname, 2).start(new HttpCallback<Void, SubscribeResult>() {
                @Override
                public void onNetRequest(int requestCode, SubscribeResult result) {
                    if (result == null) {
                        ToastHelper.create(getActivity()).showToast(R.string.toast_network_error);
                    } else if (result.s) {
                        ToastHelper.create(getActivity()).showToast("取消订阅成功");
                        isSubscript = false;
                        // The change is written back into the news or header object taken from the
                        // sticky event, so anything sharing that object sees the new state.
                        if (news != null) {
                            news.is_sub = false;
                            Log.v("sub", "news!=null");
                        }
                        if (mytopicHead != null) {
                            mytopicHead.setIs_sub(false);
                            Log.v("sub", "mytopicHead!=null");
                        }
                        item.setIcon(R.drawable.icon_attention_did_not);
                    } else {
                        ToastHelper.create(getActivity()).showToast(result.m);
                    }
                }
            }, "");
        } else {
            new SubscribeTask(getActivity(), mtpcname, 1).start(new HttpCallback<Void, SubscribeResult>() {
                @Override
                public void onNetRequest(int requestCode, SubscribeResult result) {
                    if (result == null) {
                        ToastHelper.create(getActivity()).showToast(R.string.toast_network_error);
                    } else if (result.s) {
                        ToastHelper.create(getActivity()).showToast("订阅成功");
                        isSubscript = true;

                        if (news != null) {
                            news.is_sub = true;
                            Log.v("sub", "news!=null");
                        }
                        if (mytopicHead != null) {
                            mytopicHead.setIs_sub(true);
                            Log.v("sub", "mytopicHead!=null");
                        }
                        item.setIcon(R.drawable.icon_attention_did);
                        // Only a successful subscribe shows this dialog; unsubscribing does not.
                        AppUtils.showSubscribeDialog(getActivity());
                    } else {
                        ToastHelper.create(getActivity()).showToast(result.m);
                    }
                }
            }, "");
        }
    }

    /**
     * 把json字符串解压为List<News>
     *
     * @param json json字符串
     * @return News的列表
     */
    final List<News> uncompressJsonString(String json) {
        // share_url is stored whenever the data object has it, even when errno is non-zero. Rows
        // are read only when errno is 0, and a missing errno counts as 1, which gives no rows.
        List<News> newslist = new ArrayList<News>();
        if (!TextUtils.isEmpty(json)) {
            JsonObject root = new JsonParser().parse(json).getAsJsonObject();
            if (root.get("data") != null && !root.get("data").isJsonNull()) {
                int status = 1;
                if (root.get("errno") != null) {
                    status = root.get("errno").getAsInt();
                }
                if (root.get("data") != null && root.get("data").isJsonObject()) {
                    JsonObject data = root.get("data").getAsJsonObject();
                    if (data.get("share_url") != null) {
                        this.share_url = data.get("share_url").getAsString();
                    }
                    if (status == 0 && (data != null && (data.get("news") != null && !data.get("news").isJsonNull()))) {
                        JsonArray pArray = data.getAsJsonArray("news");
                        for (int i = 0; i < pArray.size(); ++i) {
                            // Each row is parsed on its own, so a bad row (including one with null
                            // pics) is skipped without losing the rest.
                            try {
                                News news = Application.getGson().fromJson(pArray.get(i), News.class);
                                // Row type comes from the picture count: 0 pictures give 1, 3 give
                                // -11, any other count gives 2 (for example, 1 picture gives 2).
                                news.v_t = (news.pics.length == 0 ? 1 : (news.pics.length == 3
                                        ? -11 : 2));
                                news.tpcid = mtpcid;
                                newslist.add(news);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return newslist;
    }

    @Override
    public void onRefresh() {
        refresh(0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        String sp = "topiclist";
        switch (item.getItemId()) {
            case R.id.action_share:
                String last_summery = "";
                // The topic name and summary go into the share text only when a summary has
                // arrived from queryHeadData.
                if (!TextUtils.isEmpty(summeryString)) {
                    last_summery = mtpcname + ":" + summeryString;
                }
                ShareInfo shareInfo = new ShareInfo(share_url, "看点订阅号推荐:" + mtpcname, last_summery, icon_path, null, false);
                new ShareHelper(getActivity(), shareInfo, "0", sp, true).share();
                break;
            case R.id.action_attention:
                setSubscriptStatus(item);
                break;
        }
        // Returns true for every menu item, so all toolbar menu clicks count as handled here.
        return true;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void loadMore() {
        // A no-more footer switches to loading so the user sees progress while the next page is
        // fetched.
        if (mAdapter.isFooterNoMore()) {
            mAdapter.setFooterLoading();
            mAdapter.notifyDataSetChanged();
        }
        List<News> list = mAdapter.getItems();
        // More than one row is required, so a list holding only the header does not page. The
        // offset is loadmoreNum * 20, and request code 1 selects the PULL_UP branch.
        if (list != null && list.size() > 1) {
            News last = (News) mAdapter.getLastNormalItem();
            if (last != null) {
                new TopicNewsTask(getActivity(), loadmoreNum * 20, mtpcid, mtpcname, 20 + "").start(
                        onNetRequestListener,
                        1,
                        "" + 1
                );
                isRequesting = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels outstanding image loads tagged "topic" before the fragment is destroyed.
        Picasso il = Picasso.with(Application.getInstance());
        il.cancelTag("topic");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row each time the fragment resumes.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload_layout:
                // Tapping the reload view swaps the error layout for the loading layout and starts
                // a fresh GET_LIST refresh.
                error_layout.setVisibility(View.GONE);
                loading_layout.setVisibility(View.VISIBLE);
                refresh(0);
                break;

            default:
                break;
        }
    }
}
