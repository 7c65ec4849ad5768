/*
 * Sends a search card tap to SearchItemHelper2.openSearchDetail with the values captured at bind
 * time.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
import android.view.View;

import com.qihoo360.daily.model.Info;

final class SearchClickListener2 implements View.OnClickListener {
    final Info info;
    final SearchViewHolder holder;
    final int position;
    final String from;
    final int index;
    final Activity activity;

    SearchClickListener2(Info info, SearchViewHolder holder, int position, String from, int index, Activity activity) {
        this.info = info;
        this.holder = holder;
        this.position = position;
        this.from = from;
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The rank is always -1 here; the stored index fills openSearchDetail's viewType
        // parameter, and bindSearchViewHolder passes its viewType into it.
        SearchItemHelper2.openSearchDetail(info, holder, position, from, -1, index, activity);
    }
}
