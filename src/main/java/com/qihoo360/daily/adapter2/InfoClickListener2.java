/*
 * Click handler for an info row. It captures the item, activity, holder, tag and list position at
 * bind time, and passes them all to NewsItemHelper.onItemClick when clicked.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
import android.view.View;

import com.qihoo360.daily.model.Info;

final class InfoClickListener2 implements View.OnClickListener {

    final Info info;
    final Activity activity;
    final InfoHolder holder;
    final String tag;
    /**
     * The position is fixed when the listener is built at bind time and is not re-read when the
     * click happens.
     */
    final int position;

    InfoClickListener2(Info info, Activity activity, InfoHolder holder, String tag, int position) {
        this.info = info;
        this.activity = activity;
        this.holder = holder;
        this.tag = tag;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        NewsItemHelper.onItemClick(info, activity, holder, tag, position);
    }
}
