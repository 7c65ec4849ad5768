/*
 * Shows the user's subscribed topics in a paged RecyclerView, followed by a further list requested
 * with type -1 once the subscribed topics run out. Every request goes through loadMySubscribes,
 * and the shared callback branches on the type. Type 0 rebuilds the TopicCardAdapter with a
 * leading type-1 card, positive values append pages, and -1 appends a block framed by type-2 and
 * type -1 cards. The "is_sub_state_change" preference ties loads to visibility: failed or empty
 * first loads set it, and onResume and onHiddenChanged clear it and reload from type 0 whenever it
 * is set.
 */
package com.qihoo360.daily.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.daily.R;
import com.qihoo360.daily.adapter.OnLoadMoreListener;
import com.qihoo360.daily.adapter.TopicCardAdapter;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.model.ResultSubscribes;
import com.qihoo360.daily.model.TopicCard;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.task.SubscribesTask;
import com.qihoo360.daily.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订阅
 */
public class SubscribeFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener {

    //RecyclerView
    RecyclerView mRecyclerView;
    //正在加载
    View loading_layout;
    //加载失败
    private View error_layout;

    /**
     * Null until a type-0 response succeeds; onClick resets it, and loadError and getCurrentSubNum
     * treat null as nothing listed.
     */
    TopicCardAdapter adapter;

    private HttpCallback<Result<ResultSubscribes>, Result<ResultSubscribes>> mOnNetRequestListener = new HttpCallback<Result<ResultSubscribes>, Result<ResultSubscribes>>() {
        @Override
        public void onNetRequest(int type, Result<ResultSubscribes> data) {
            loading_layout.setVisibility(View.GONE);
            if (data != null) {
                if (data.getStatus() == 0) {
                    ResultSubscribes result = data.getData();
                    // An empty payload on a first load marks the state as changed so the next
                    // resume or show retries; the loading view is already hidden and nothing else
                    // changes.
                    if (result == null) {
                        if (type == 0) {
                            AppPrefs.saveBooleanValue(getContext(), "is_sub_state_change", true);
                        }
                        return;
                    }
                    List<TopicCard> topics = result.getList();
                    if (topics != null && topics.size() > 0) {

                        int sum = result.getSum();
                        int newAdd = topics.size();
                        // Subscribed cards already in the adapter plus this page; compared with
                        // sum to decide whether more pages remain.
                        int currentSubNum = getCurrentSubNum() + newAdd;
                        if (type == 0) {
                            // Sum 12 with 12 topics means everything arrived, so the -1 list is
                            // requested at once; sum 30 with 20 topics appends a type-4 card
                            // instead. The -1 request is sent before the new adapter below is set.
                            if (sum <= newAdd) {
                                loadMySubscribes(-1);
                            } else {
                                topics.add(new TopicCard(4));
                            }

                            // The type-1 card is always first in a rebuilt list.
                            topics.add(0, new TopicCard(1));

                            adapter = new TopicCardAdapter(getContext(), topics, SubscribeFragment.this);
                            mRecyclerView.setAdapter(adapter);
                        }
                        if (type > 0) {
                            if (adapter != null) {
                                TopicCard card = adapter.removeLoadingCard();
                                // Example: 20 subscribed cards counted and 10 new with sum 35
                                // gives currentSubNum 30, so the removed card goes back at the
                                // end; with sum 30 it is dropped and the -1 list follows.
                                if (card != null && sum > currentSubNum) {
                                    topics.add(card);
                                }
                                adapter.addCards(topics);
                                adapter.notifyDataSetChanged();

                                if (sum <= currentSubNum) {
                                    loadMySubscribes(-1);
                                }
                            }

                        }
                        if (type == -1) {
                            if (adapter != null) {
                                // The -1 block is added only to an existing adapter, with a type-2
                                // card before it and a type -1 card after it.
                                topics.add(0, new TopicCard(2));

                                topics.add(new TopicCard(-1));

                                adapter.addCards(topics);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // With no subscriptions a first load shows just the type-1 and type-3
                        // cards; then, like an empty later page, it ends paging and asks for the
                        // -1 list, while an empty -1 response changes nothing.
                        if (type == 0) {
                            if (topics == null) {
                                topics = new ArrayList<>();
                            }
                            topics.add(0, new TopicCard(1));

                            topics.add(1, new TopicCard(3));

                            adapter = new TopicCardAdapter(getContext(), topics, SubscribeFragment.this);
                            mRecyclerView.setAdapter(adapter);
                        }
                        if (type != -1) {
                            if (adapter != null) {
                                adapter.removeLoadingCard();
                            }
                            loadMySubscribes(-1);
                        }
                    }
                } else {
                    // A failed first load raises the flag so the next resume or show reloads; a
                    // failed page only gets the footer card.
                    loadError();
                    if (type == 0) {
                        AppPrefs.saveBooleanValue(getContext(), "is_sub_state_change", true);
                    }
                }
            } else {
                loadError();
                if (type == 0) {
                    AppPrefs.saveBooleanValue(getContext(), "is_sub_state_change", true);
                }
            }
        }
    };

    /**
     * Counts from the adapter, so it reflects what is listed now, and is 0 before any adapter
     * exists.
     */
    final int getCurrentSubNum() {
        if (adapter != null) {
            return adapter.countSubscribed();
        }
        return 0;
    }

    final void loadError() {
        if (adapter == null) {
            error_layout.setVisibility(View.VISIBLE);
        } else {
            adapter.removeLoadingCard();
            adapter.addFooterCard();
        }
    }

    public SubscribeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.log("SubscribeFragment onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        DebugLog.log("SubscribeFragment onCreateView");
        return inflater.inflate(R.layout.fragment_subscribe, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DebugLog.log("SubscribeFragment onViewCreated");

        loading_layout = view.findViewById(R.id.loading_layout);
        error_layout = view.findViewById(R.id.error_layout);
        error_layout.setOnClickListener(this);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                return params;
            }
        };
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);


        loading_layout.setVisibility(View.VISIBLE);

        // This load answers the change flag, so onResume does not load the page a second time.
        AppPrefs.saveBooleanValue(getContext(), "is_sub_state_change", false);
        loadMySubscribes(0);
    }

    final void loadMySubscribes(int type) {
        // type goes both to the task and, with the callback, to start; the callback branches on
        // the type it is given.
        new SubscribesTask(getContext(), type)
                .start(mOnNetRequestListener, type, new Void[0]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_layout:
                // Dropping the adapter makes the retry behave as a first load, including showing
                // this error view again if it fails.
                adapter = null;
                error_layout.setVisibility(View.GONE);
                loadMySubscribes(0);
                loading_layout.setVisibility(View.VISIBLE);
                break;
        }
    }

    //加载更多
    @Override
    public void onLoadMore(int mCurrentCounter) {
        loadMySubscribes(mCurrentCounter);
    }

    private void checkRefreshData() {
        // A missing flag counts as true; it is cleared before loading so a failed reload can set
        // it again for the next attempt.
        if (AppPrefs.getBoolean2(getContext(), "is_sub_state_change", true)) {
            AppPrefs.saveBooleanValue(getContext(), "is_sub_state_change", false);
            loadMySubscribes(0);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        DebugLog.log("SubscribeFragment onHiddenChanged hidden: " + hidden);
        // Only becoming visible triggers the check; hiding does nothing.
        if (!hidden) {
            checkRefreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("SubscribeFragment onResume");
        checkRefreshData();
    }



}
