/*
 * Handles taps in the topic list's footer area. A load-more tap records the current row count,
 * asks for more, and immediately appends a placeholder card before the data arrives. The add
 * button opens AddSubscribeActivity. Nothing happens for load-more when no loadMoreListener is
 * set.
 */
package com.qihoo360.daily.adapter;

import android.content.Intent;
import android.view.View;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.AddSubscribeActivity;
import com.qihoo360.daily.model.TopicCard;

/** 订阅列表头部点击监听类 */
class TopicFooterClickListener implements View.OnClickListener {

    final CompactTopicAdapter adapter;

    TopicFooterClickListener(CompactTopicAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_all:
            case R.id.load_click:
                if (adapter.loadMoreListener != null) {
                    // lastLoadCount is stored before the footer card is swapped, so it holds the
                    // row count as the user saw it.
                    adapter.lastLoadCount = adapter.getItemCount();
                    adapter.loadMoreListener.onLoadMore(adapter.countNamed());
                    adapter.removeFooterCard();
                    if (adapter.cards != null) {
                        // The old footer card is removed first, so the list ends with only this
                        // new TopicCard(4); with a null cards list, only the refresh runs.
                        adapter.cards.add(new TopicCard(4));
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.iv_add:
                Intent add_intent = new Intent(v.getContext(), AddSubscribeActivity.class);
                v.getContext().startActivity(add_intent);
                break;
        }
    }
}
