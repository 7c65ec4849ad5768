/*
 * Handles a tap on an article row by logging it and opening the screen for that article. Rows
 * shown from the push list open DailyDetailActivity or NewsDetailActivity, chosen by
 * info.isDailyInfo(). Other rows open ImagesActivity at the tapped thumbnail, after the article is
 * marked read and its title is greyed. Either way, the Info travels as a sticky InfoWrapper on
 * EventBus, and position, from and the request code let the caller match the result.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.DailyDetailActivity;
import com.qihoo360.daily.activity.ImagesActivity;
import com.qihoo360.daily.activity.NewsDetailActivity;
import com.qihoo360.daily.event.InfoWrapper;
import com.qihoo360.daily.model.Info;

import de.greenrobot.event.EventBus;

final class ArticleClickListener2 implements View.OnClickListener {

    final Activity activity;
    /**
     * Source tag of the row. It must be non-null, because onClick calls equals on it.
     */
    final String from;
    final Info info;
    final int position;
    final int requestCode;
    final ImageViewHolder3 holder;
    final String[] pics;

    ArticleClickListener2(Activity activity, String from, Info info, int position, int requestCode, ImageViewHolder3 holder, String[] pics) {
        this.activity = activity;
        this.from = from;
        this.info = info;
        this.position = position;
        this.requestCode = requestCode;
        this.holder = holder;
        this.pics = pics;
    }

    @Override
    public void onClick(View v) {
        NewsItemHelper.logChannelDetailClick(activity, from);
        if (from.equals("pushlist")) {
            Intent intent = new Intent(activity, info.isDailyInfo() ? DailyDetailActivity.class : NewsDetailActivity.class);
            // With CLEAR_TOP, if the detail activity is already in the task, the activities above
            // it are cleared instead of another copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // EventBus keeps a sticky post, so the detail screen can read it after it starts and
            // registers.
            EventBus.getDefault().postSticky(new InfoWrapper(info));
            intent.putExtra("position", position);
            intent.putExtra("from", from);
            activity.startActivityForResult(intent, requestCode);
        } else {
            // The tapped view must carry an Integer under R.id.thumbnail_index. A missing tag fails
            // the unboxing with a NullPointerException.
            int p = (Integer) v.getTag(R.id.thumbnail_index);
            info.read = true;
            NewsItemHelper.reportChannelClick(activity, info);
            NewsItemHelper.setReadColor(info, holder.titleView);
            Intent intent = new Intent(activity, ImagesActivity.class);

            EventBus.getDefault().postSticky(new InfoWrapper(info));
            // p is the index of the thumbnail to open at, and pics is the full image list it
            // indexes into.
            intent.putExtra("p", p);
            intent.putExtra("position", position);
            intent.putExtra("pics", pics);
            intent.putExtra("from", from);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
