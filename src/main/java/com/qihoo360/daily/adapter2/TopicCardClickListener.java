/*
 * Handles clicks on the two areas of a topic card and tells them apart by view id. The topic area
 * posts the card as a sticky event and opens the topic list. The news area copies the card's topic
 * id and names onto the first news item, posts that item as a sticky event and opens the detail
 * screen.
 */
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

class TopicCardClickListener implements View.OnClickListener {

    private TopicCard card;

    public TopicCardClickListener(TopicCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        if (card == null) {
            return;
        }

        // A click from a view with any other id does nothing.
        switch (v.getId()) {
            case R.id.topic_area: {
                // open topic
                EventBus.getDefault().postSticky(new NewsWrapper(card));
                // EventBus keeps the latest sticky event of each type, so the event posted just
                // before startActivity is still available to the screen after it starts and
                // registers.
                Intent intent = new Intent(v.getContext(), TopicListActivity.class);
                v.getContext().startActivity(intent);
                break;
            }
            case R.id.news_area: {
                // open news
                final List<News> newsList = card.news;
                if (newsList == null || newsList.size() == 0)
                    break;

                final News news = newsList.get(0);
                Intent intent = new Intent(v.getContext(), NewsDetailActivity.class);
                // These fields are written into the News object held by the card itself, so the
                // copied values stay on it after the click.
                news.tpcid = card.getTpcid();
                news.name = card.name;
                news.displayname = card.displayname;
                EventBus.getDefault().postSticky(new InfoWrapper(news));
                intent.putExtra("from", "my_subscribe");
                v.getContext().startActivity(intent);
                break;
            }
        }
    }
}
