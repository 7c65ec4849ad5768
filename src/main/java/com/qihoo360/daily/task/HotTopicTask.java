/*
 * Loads hot-topic subscription entries over HTTP and walks the JSON tree by hand instead of
 * binding the whole body at once. The result carries the errno status and, when data.list is a
 * non-empty array, the entries that bound. Null means the body could not be parsed or a step
 * threw.
 */
package com.qihoo360.daily.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.HotTopicSubscribe;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.ApiUrls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HotTopicTask extends BaseNetTask {
    private Context context;

    public HotTopicTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Arrays.copyOf with String[].class throws ArrayStoreException if any argument is not a
        // String.
        return loadHotTopics(Arrays.copyOf(params, params.length, String[].class));
    }

    protected Result<List<HotTopicSubscribe>> loadHotTopics(String... params) {
        Result<List<HotTopicSubscribe>> result = new Result<List<HotTopicSubscribe>>();
        List<HotTopicSubscribe> desserts = new ArrayList<HotTopicSubscribe>();
        try {
            // params[0] is required; an empty array throws here, and the outer catch turns that
            // into a null result.
            String json = HttpUtils2.get(ApiUrls.buildHotSubscribeUri(context, params[0]));
            // An empty body returns the fresh Result with neither status nor list set, rather than
            // null.
            if (!(TextUtils.isEmpty(json))) {
                JsonObject objJson = new JsonObject();

                JsonElement tree = null;

                try {
                    tree = new JsonParser().parse(json);
                } catch (Exception e4) {
                    e4.printStackTrace();
                }

                if (tree != null) {
                    objJson = tree.getAsJsonObject();
                    // A body without errno makes get return null, so getAsInt throws and the outer
                    // catch yields null.
                    result.setStatus(objJson.get("errno").getAsInt());
                    JsonObject obj = new JsonObject();
                    if (objJson.get("data") != null && objJson.get("data").isJsonObject()) {
                        obj = objJson.get("data").getAsJsonObject();
                        if (obj.get("list") != null && obj.get("list").isJsonArray()) {
                            JsonArray rList = obj.get("list").getAsJsonArray();
                            if (rList.size() > 0) {
                                for (int i = 0; i < rList.size(); i++) {
                                    // Each element is bound on its own, so a malformed entry is
                                    // logged and skipped; three entries with a bad second one give
                                    // a list of two.
                                    try {
                                        HotTopicSubscribe feed = Application.getGson().fromJson(rList.get(i), HotTopicSubscribe.class);
                                        desserts.add(feed);
                                    } catch (Exception e5) {
                                        e5.printStackTrace();
                                    }
                                }
                                result.list = desserts;
                            }
                        }
                    }
                } else {
                    result = null;
                }
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }
}
