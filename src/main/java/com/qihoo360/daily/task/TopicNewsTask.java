/*
 * Fetches one page of news for a topic and returns a Result carrying the errno status and, for
 * object payloads, the raw JSON for the caller to parse. Empty, unparsable or non-object
 * responses, a missing errno or data field, and IO errors all yield null. When params[0] is "0",
 * the raw JSON is also written to the topiclist cache under cacheKey.
 */
package com.qihoo360.daily.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qihoo360.daily.model.News;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.ApiUrls;
import com.qihoo360.daily.util.CommonUtils;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class TopicNewsTask extends
        BaseNetTask<String, Void, Result<List<News>>> {

    private Context context;
    private int page;
    private String topicId;
    private String cacheKey;
    private String sortType;

    public TopicNewsTask(Context context, int page, String topicId,
            String cacheKey, String sortType) {
        this.context = context;
        this.page = page;
        this.topicId = topicId;
        this.cacheKey = cacheKey;
        this.sortType = sortType;
    }

    @Override
    protected Result<List<News>> doInBackground(String... params) {
        Result<List<News>> result = null;
        URI u;
        String pageStr;
        String json = null;
        // The catch below handles IOException only.
        u = ApiUrls.buildTopicUri(context, page, topicId, cacheKey, sortType);
        result = new Result<List<News>>();
        List<News> list = new ArrayList<News>();
        // params[0] must be present and non-null, because it is compared with "0" below.
        pageStr = params[0];
        try {
            json = HttpUtils2.get(u);
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            JsonElement element = null;
            try {
                element = new JsonParser().parse(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            JsonObject o = new JsonObject();
            if (element == null || !element.isJsonObject()) {
                return null;
            }
            o = element.getAsJsonObject();
            // A missing "errno" or "data" field returns null.
            if (o.get("errno") == null || o.get("data") == null) {
                return null;
            }
            result.setStatus(o.get("errno").getAsInt());
            // An array payload returns only the status, with no JSON and no caching.
            if (o.get("data").isJsonArray()) {
                return result;
            }
            if (pageStr.equals("0")) {
                // Only page string "0" refreshes the cache, so later pages never overwrite the
                // first.
                CommonUtils.writeCacheFile(cacheKey, json, "topiclist");
            }
            result.setJson(json);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }
}
