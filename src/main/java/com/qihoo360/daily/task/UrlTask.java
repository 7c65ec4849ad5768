/*
 * Requests details for a given URL through the music endpoint builder and binds the JSON into a
 * Result of Url with Gson.
 */
package com.qihoo360.daily.task;

import android.content.Context;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.model.Url;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.ApiUrls;

public class UrlTask extends BaseNetTask {

    private static final String TAG = UrlTask.class.getSimpleName();
    private String url;
    private Context context;

    public UrlTask(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadUrl();
    }

    /**
     * Returns null when the request or binding throws; the params are unused, and the task's own
     * url and context are read instead.
     */
    protected Result<Url> loadUrl(Void... params) {
        Result<Url> bean = null;

        try {
            String json = HttpUtils2.get(ApiUrls.buildMusicUri(url, context));
            bean = Application.getGson().fromJson(json,
                    new com.qihoo360.daily.task.UrlTypeToken(this).getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean;
    }

}
