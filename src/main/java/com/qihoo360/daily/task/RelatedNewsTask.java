/*
 * Fetches related news for a url and parses it into Result<NewsRelated>. Two constructors fill the
 * same fields; the second also sets a topic and turns an Integer flag into text. All values go to
 * ApiUrls.buildRelatedUri as they are.
 */
package com.qihoo360.daily.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.NewsRelated;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.ApiUrls;

/**
 * Loads the news related to a url (v_t is the item's view type, n the page, x the paper flag,
 * topicName the topic when there is one); null on failure.
 */
public class RelatedNewsTask extends BaseNetTask<Void, Void, Result<NewsRelated>> {

    private Context context;
    private String url;
    private int vt;
    private int n;
    private String x;
    /**
     * Stays null when the first constructor is used.
     */
    private String topicName;

    public RelatedNewsTask(Context context, String url, int vt, int n, String x) {
        this.context = context;
        this.url = url;
        this.vt = vt;
        this.n = n;
        this.x = x;
    }

    public RelatedNewsTask(Context context, String url, int vt, int n, Integer paper, String topicName) {
        // A null paper stays null; otherwise it becomes its decimal text, for example 1 gives "1".
        this(context, url, vt, n, paper == null ? null : String.valueOf(paper));
        this.topicName = topicName;
    }

    @Override
    protected Result<NewsRelated> doInBackground(Void... params) {
        try {
            String response = HttpUtils2.get(ApiUrls.buildRelatedUri(context, url, vt, n, x, topicName));
            // Any network or parse exception ends in null rather than a Result.
            return Application.getGson().fromJson(response,
                    new TypeToken<Result<NewsRelated>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
