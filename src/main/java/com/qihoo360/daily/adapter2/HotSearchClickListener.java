/*
 * Opens the search screen when a hot-search row is tapped. The tapped view's tag supplies the
 * query URL and keyword, the source string comes from construction, and a click event is tracked
 * afterwards.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.qihoo360.daily.activity.SearchActivity;
import com.qihoo360.daily.model.HotSearchItem;
import com.qihoo360.daily.util.CommonUtils;

final class HotSearchClickListener implements View.OnClickListener {
    final Activity activity;
    final String from;

    HotSearchClickListener(Activity activity, String from) {
        this.activity = activity;
        this.from = from;
    }

    @Override
    public void onClick(View v) {
        // The view must carry a HotSearchItem tag, or this cast or the reads below throw.
        HotSearchItem item = (HotSearchItem) v.getTag();
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("url", item.getQuery_url());
        intent.putExtra("tag_search", item.getQuery_key());
        intent.putExtra("from", from);
        activity.startActivity(intent);
        CommonUtils.trackEvent(activity, "kandian_haoso_onclick ");
    }
}
