/*
 * Toggles a topic's subscription when either of its subscribe buttons is tapped. It sends type 1
 * to subscribe or 2 to unsubscribe, based on the card's current flag, through SubscribeTask.
 * SubscribeCallback then applies the result to this same card and redraws the row at the stored
 * position. Taps on other views, or with no card, do nothing.
 */
package com.qihoo360.daily.adapter;

import android.view.View;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.TopicCard;
import com.qihoo360.daily.task.SubscribeTask;

/** 订阅列表每个订阅点击监听类 */
public class SubscribeClickListener implements View.OnClickListener {
    final CompactTopicAdapter adapter;
    TopicCard card;
    int position;

    public SubscribeClickListener(CompactTopicAdapter adapter, TopicCard card, int position) {
        this.adapter = adapter;
        this.card = card;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        if (card == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_subscribe:
            case R.id.topic_card_subscribe:
                // The prior state is captured here so the callback can flip it after the request
                // returns.
                final boolean isSubscribed = card.is_sub;

                // 2 为取消订阅，1 为订阅
                final int type = isSubscribed ? 2 : 1;
                final SubscribeTask task = new SubscribeTask(v.getContext(), card.name, type);
                task.start(new SubscribeCallback(this, isSubscribed, v), new String[]{});
                break;
        }
    }
}
