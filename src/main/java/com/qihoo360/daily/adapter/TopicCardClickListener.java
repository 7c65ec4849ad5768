/*
 * Handles the two clickable views of TopicCardAdapter. A footer tap requests more cards with the
 * subscribed count, replaces the footer with a loading card and refreshes the list. It does
 * nothing when there is no load listener. The add button opens AddSubscribeActivity.
 */
package com.qihoo360.daily.adapter;

import android.content.Intent;
import android.view.View;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.AddSubscribeActivity;
import com.qihoo360.daily.model.TopicCard;

class TopicCardClickListener implements View.OnClickListener {
    final TopicCardAdapter owner;

    TopicCardClickListener(TopicCardAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.load_click:
                if (owner.loadMoreListener != null) {
                    // Recording the size first stops the next bind of the new loading row from
                    // sending a second request. Example: 10 cards ending in a footer set
                    // lastLoadCount to 10; swapping the footer for a loading card keeps the size
                    // at 10, so binding it sends nothing.
                    owner.lastLoadCount = owner.getItemCount();
                    owner.loadMoreListener.onLoadMore(owner.countSubscribed());
                    owner.removeFooterCard();
                    if (owner.cards != null) {
                        owner.cards.add(new TopicCard(4));
                    }
                    owner.notifyDataSetChanged();
                }
                break;
            case R.id.btn_add_sub:
                v.getContext().startActivity(new Intent(v.getContext(), AddSubscribeActivity.class));
                break;
        }
    }
}
