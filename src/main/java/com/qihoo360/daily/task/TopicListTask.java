/*
 * Fetches a list of topic headers for the id in params[0] and parses it with JsonParser rather
 * than one Gson call, so that each list entry can fail on its own. The result starts at status 1
 * and becomes 0 only when the top-level "s" field is true. Every exit after the URI is built
 * returns this result, never null; only a failure to build the URI returns null.
 */
package com.qihoo360.daily.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.model.TopicListHead;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.ApiUrls;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class TopicListTask extends BaseNetTask<String, Void, Result<List<TopicListHead>>> {

    private Context context;

    public TopicListTask(Context context) {
        this.context = context;
    }

    @Override
    protected Result<List<TopicListHead>> doInBackground(String... params) {
        List<TopicListHead> list = new ArrayList<TopicListHead>();
        Result<List<TopicListHead>> result = new Result<List<TopicListHead>>();
        result.setStatus(1);
        URI u;
        String json = null;
        try {
            // params[0] is required; an empty params array throws here and gives null.
            u = ApiUrls.buildSubListUri(context, params[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        try {
            json = HttpUtils2.get(u);
            if (TextUtils.isEmpty(json)) {
                return result;
            }

            JsonElement element = null;
            try {
                element = new JsonParser().parse(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (element == null) {
                return result;
            }
            JsonObject obj = element.getAsJsonObject();
            if (obj == null) {
                return result;
            }
            // A missing "s" field throws here and is caught below, which leaves status 1.
            if (obj.get("s").getAsBoolean()) {
                result.setStatus(0);
            }
            // Status is set before the payload checks, so a successful reply with no list still
            // reports 0.
            if (obj.get("d") == null || !obj.get("d").isJsonObject()) {
                return result;
            }
            obj = obj.getAsJsonObject("d");
            if (obj.get("list") == null || !obj.get("list").isJsonArray()) {
                return result;
            }
            JsonArray array = obj.getAsJsonArray("list");
            // For an empty array the list is never set on the result, unlike a non-empty one.
            if (array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    try {
                        // A malformed entry is printed and skipped; for example, three entries
                        // with the second one broken give a list of two.
                        list.add(Application.getGson().fromJson(array.get(i),
                                TopicListHead.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                result.list = list;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }
}
