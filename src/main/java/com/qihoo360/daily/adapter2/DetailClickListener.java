/*
 * Opens DailyDetailActivity for a fixed Info when tapped. The Info travels as a sticky EventBus
 * event rather than as an intent extra, so the intent carries only the from marker. No url extra
 * is set, whatever kind of item the Info is.
 */
package com.qihoo360.daily.adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qihoo360.daily.activity.DailyDetailActivity;
import com.qihoo360.daily.event.InfoWrapper;
import com.qihoo360.daily.model.Info;

import de.greenrobot.event.EventBus;

final class DetailClickListener implements View.OnClickListener {
    final Context context;
    final Info info;

    DetailClickListener(Context context, Info info) {
        this.context = context;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(context, DailyDetailActivity.class);
        EventBus.getDefault().postSticky(new InfoWrapper(info));//把Info暂存起来
        intent.putExtra("from", "special_topic");
        context.startActivity(intent);
    }
}
