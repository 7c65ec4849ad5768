/*
 * Handles a tap on an image row. It marks the item read, adds one to its view count and reports
 * the channel click. It then opens the image gallery with the item's URL and the fixed source
 * "img2", handing over the item as a sticky event.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import de.greenrobot.event.EventBus;

import com.qihoo360.daily.activity.ImagesActivity;
import com.qihoo360.daily.event.InfoWrapper;
import com.qihoo360.daily.model.Info;

final class ImageClickListener implements View.OnClickListener {
    final Info info;
    final Activity activity;

    ImageClickListener(Info info, Activity activity) {
        this.info = info;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        info.read = true;
        info.setView(info.getView() + 1);// 浏览数加1
        ImageItemHelper.reportChannelClick(activity, info);

        Intent intent = new Intent(activity, ImagesActivity.class);
        intent.putExtra("url", info.getUrl());
        intent.putExtra("from", "img2");
        // Posted before startActivity so the gallery finds the item already waiting as a sticky
        // event.
        EventBus.getDefault().postSticky(new InfoWrapper(info));
        activity.startActivity(intent);
        ImageItemHelper.logChannelDetailClick(activity, "img2");
    }
}
