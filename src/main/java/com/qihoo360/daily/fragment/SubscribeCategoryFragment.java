/*
 * Lists the topics of one subscription category in a vertical RecyclerView with paging; the
 * category arrives as a serialized SubscribeCategory argument. onViewCreated shows the loading
 * view and requests type 0. The adapter calls onLoadMore with a counter, and that counter becomes
 * the next request type. One callback handles every response and branches on the type: 0 builds a
 * fresh CompactTopicAdapter, and positive values append to the existing one. On failure, the error
 * view appears if nothing is listed yet; otherwise the adapter's trailing card is swapped for a
 * footer card, and tapping the error view clears the adapter and starts again from type 0.
 */
package com.qihoo360.daily.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.daily.R;
import com.qihoo360.daily.adapter.CompactTopicAdapter;
import com.qihoo360.daily.adapter.LoadMoreListener;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.model.SubscribeCategory;
import com.qihoo360.daily.model.TopicCard;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.task.GetCategoryListTask;
import com.qihoo360.daily.util.DebugLog;

import java.util.List;

/**
 * 我的订阅-订阅分类
 */
public class SubscribeCategoryFragment extends BaseFragment implements View.OnClickListener, LoadMoreListener {
    /**
     * Bundle key under which newInstance stores the category and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "category";

    //RecyclerView
    RecyclerView mRecyclerView;
    //正在加载
    View loading_layout;
    //加载失败
    private View error_layout;

    /**
     * Must be supplied through newInstance before the view is created, since refresh reads its
     * cid.
     */
    private SubscribeCategory category;

    CompactTopicAdapter adapter;


    private HttpCallback<Void, Result<List<TopicCard>>> mOnNetRequestListener = new HttpCallback<Void, Result<List<TopicCard>>>() {
        @Override
        public void onNetRequest(int type, Result<List<TopicCard>> data) {
            // The loading view is hidden for every response, failures included.
            loading_layout.setVisibility(View.GONE);
            if (data != null) {
                if (data.getStatus() == 0) {
                    List<TopicCard> topics = data.getData();
                    if (topics != null && topics.size() > 0) {
                        int newAdd = topics.size();

                        if (type == 0) {
                            // A first page of 20 or more topics gets a type-4 card appended: 25
                            // topics become a 26-entry list, while 12 topics get no extra card.
                            if (newAdd >= 20) {
                                topics.add(new TopicCard(4));
                            }

                            adapter = new CompactTopicAdapter(getContext(), topics, SubscribeCategoryFragment.this);
                            mRecyclerView.setAdapter(adapter);
                        }
                        if (type > 0) {
                            if (adapter != null) {
                                // The card removed from the end of the adapter goes back after the
                                // new topics only when this page had 20 or more, so it stays last;
                                // a shorter page drops it.
                                TopicCard card = adapter.removeLoadingCard();
                                if (card != null && newAdd >= 20) {
                                    topics.add(card);
                                }
                                adapter.addCards(topics);
                                adapter.notifyDataSetChanged();

                            }
                        }
                    } else {
                        // An empty or null list ends paging: any trailing card is dropped and
                        // nothing is added, and on a first load with no adapter the list simply
                        // stays empty.
                        if (adapter != null) {
                            adapter.removeLoadingCard();
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    loadError();
                }
            } else {
                loadError();
            }
        }
    };

    /**
     * Separates a failed first load, which has no adapter yet, from a failed page, which keeps the
     * listed topics and ends with a footer card instead.
     */
    final void loadError() {
        if (adapter == null) {
            error_layout.setVisibility(View.VISIBLE);
        } else {
            adapter.removeLoadingCard();
            adapter.addFooterCard();
        }
    }

    public SubscribeCategoryFragment() {
        // Required empty public constructor
    }

    public static SubscribeCategoryFragment newInstance(SubscribeCategory category) {
        SubscribeCategoryFragment fragment = new SubscribeCategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = (SubscribeCategory) getArguments().getSerializable(ARG_PARAM1);
        }
        DebugLog.log("SubscribeCategoryFragment onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        DebugLog.log("SubscribeCategoryFragment onCreateView");
        return inflater.inflate(R.layout.fragment_subscribe_category, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loading_layout = view.findViewById(R.id.loading_layout);
        error_layout = view.findViewById(R.id.error_layout);
        error_layout.setOnClickListener(this);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_view);
        // Each row defaults to full width and content height.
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

        refresh(0);
    }

    private void refresh(int type) {
        // type goes both to the task and, with the callback, to start; onNetRequest branches on
        // the type it receives, 0 meaning a fresh list.
        new GetCategoryListTask(getContext(), type, category.getCid())
                .start(mOnNetRequestListener, type, new Void[0]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_layout:
                // Cleared so that a new failure shows the error view again and a success builds a
                // new adapter.
                adapter = null;
                error_layout.setVisibility(View.GONE);
                refresh(0);
                loading_layout.setVisibility(View.VISIBLE);
                break;
        }
    }


    //加载更多
    @Override
    public void onLoadMore(int mCurrentCounter) {
        // The adapter's counter is sent as the request type, so any value above 0 appends a page.
        refresh(mCurrentCounter);
    }
}
