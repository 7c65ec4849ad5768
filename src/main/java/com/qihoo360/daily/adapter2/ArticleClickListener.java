/*
 * Opens a detail screen for an article row when it is tapped and then marks the item as read. The
 * item's v_t code picks the target screen. Before each launch the Info is posted as a sticky
 * EventBus event, which stays on the bus for the opened screen to read.
 */
package com.qihoo360.daily.adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qihoo360.daily.activity.DailyDetailActivity;
import com.qihoo360.daily.activity.ImagesActivity;
import com.qihoo360.daily.activity.SearchDetailActivity;
import com.qihoo360.daily.event.InfoWrapper;
import com.qihoo360.daily.model.Info;

import de.greenrobot.event.EventBus;

final class ArticleClickListener implements View.OnClickListener {
    final Info info;
    final Context context;
    final ArticleViewHolder holder;

    ArticleClickListener(Info info, Context context,
                         ArticleViewHolder holder) {
        this.info = info;
        this.context = context;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // v_t 11 goes to SearchDetailActivity and v_t 20 goes to ImagesActivity, and both get the
        // url extra. Any other value falls to DailyDetailActivity, which gets no url extra.
        if (info.v_t == 11) {
            Intent intent = new Intent(context, SearchDetailActivity.class);
            EventBus.getDefault().postSticky(new InfoWrapper(info));//把Info暂存起来
            intent.putExtra("url", info.getUrl());
            intent.putExtra("from", "special_topic");
            context.startActivity(intent);
        } else if (info.v_t == 20) {
            Intent intent = new Intent(context, ImagesActivity.class);
            EventBus.getDefault().postSticky(new InfoWrapper(info));//把Info暂存起来
            intent.putExtra("url", info.getUrl());
            intent.putExtra("from", "special_topic");
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, DailyDetailActivity.class);
            EventBus.getDefault().postSticky(new InfoWrapper(info));//把Info暂存起来
            intent.putExtra("from", "special_topic");
            context.startActivity(intent);
        }

        // On every branch the read flag is set after the launch, and then the title color is
        // refreshed from it through the captured holder.
        info.read = true;
        NewsItemHelper.setReadColor(info, holder.title);
    }
}
