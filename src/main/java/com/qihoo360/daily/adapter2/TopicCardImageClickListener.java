package com.qihoo360.daily.adapter2;

import android.content.Intent;
import android.view.View;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.NewsDetailActivity;
import com.qihoo360.daily.activity.TopicListActivity;
import com.qihoo360.daily.event.InfoWrapper;
import com.qihoo360.daily.event.NewsWrapper;
import com.qihoo360.daily.model.News;
import com.qihoo360.daily.model.TopicCard;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Click handler for the picture topic card; it behaves the same as TopicCardClickListener.
 */
class TopicCardImageClickListener implements View.OnClickListener {

    private TopicCard card;

    public TopicCardImageClickListener(TopicCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        if (card == null) {
            return;
        }

        // Only topic_area and news_area respond; other ids do nothing.
        switch (v.getId()) {
            case R.id.topic_area: {
                // open topic
                EventBus.getDefault().postSticky(new NewsWrapper(card));
                // The card is posted as an event before TopicListActivity starts.
                Intent intent = new Intent(v.getContext(), TopicListActivity.class);
                v.getContext().startActivity(intent);
                break;
            }
            case R.id.news_area: {
                // open news
                final List<News> newsList = card.news;
                // If there is no news, the click is ignored.
                if (newsList == null || newsList.size() == 0)
                    break;

                final News news = newsList.get(0);
                Intent intent = new Intent(v.getContext(), NewsDetailActivity.class);
                // This copies the topic id and names onto the first News object itself, not onto a
                // copy.
                news.tpcid = card.getTpcid();
                news.name = card.name;
                news.displayname = card.displayname;
                EventBus.getDefault().postSticky(new InfoWrapper(news));
                // The extra marks that the detail page was opened from my_subscribe.
                intent.putExtra("from", "my_subscribe");
                v.getContext().startActivity(intent);
                break;
            }
        }
    }
}
