/*
 * Click handler that opens SearchActivity from the context given at bind time. It passes the
 * item's keywords as the tag_search extra.
 */
package com.qihoo360.daily.adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qihoo360.daily.activity.SearchActivity;
import com.qihoo360.daily.model.Info;

final class SearchClickListener implements View.OnClickListener {

    final Context context;
    final Info info;

    SearchClickListener(Context context, Info info) {
        this.context = context;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, SearchActivity.class);
        // The keywords are read from the stored item when the click happens, not when the listener
        // is built.
        intent.putExtra("tag_search", info.getKeywords());
        context.startActivity(intent);
    }
}
