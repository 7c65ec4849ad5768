/*
 * Fetches the hot-news list over HTTP and binds the JSON into a list of HotNews with Gson,
 * returning null when the request or binding throws.
 */
package com.qihoo360.daily.task;

import android.content.Context;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.HotNews;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.ApiUrls;

import java.util.List;

public class HotNewsTask extends BaseNetTask {
    private Context context;

    public HotNewsTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // No caller arguments are used, so none are passed to the loader.
        return loadHotNews();
    }

    protected List<HotNews> loadHotNews(Void... params) {
        List<HotNews> list = null;
        try {
            String json = HttpUtils2.get(ApiUrls.buildHotNewsUri(context, "BC076E39784D7B27"));
            // The type token carries the generic List<HotNews> type, which a plain class literal
            // would lose to erasure.
            list = Application.getGson().fromJson(json, new com.qihoo360.daily.task.HotNewsTypeToken(this).getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

}
