/*
 * Fetches the user's subscription list for a load mode and keeps a per-user Base64 cache for mode
 * 0. In mode 0 a successful response overwrites the cache, and a failed request or a non-zero
 * status falls back to the cached copy. Other modes neither write nor read the cache and return
 * whatever parsing gave.
 */
package com.qihoo360.daily.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.model.ResultSubscribes;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.ApiUrls;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.DebugLog;

public class SubscribesTask extends
        BaseNetTask<Void, Result<ResultSubscribes>, Result<ResultSubscribes>> {

    private Context context;
    /**
     * 0 is the mode that uses the cache; the value is also passed to the URI builder.
     */
    private int loadMode;

    public SubscribesTask(Context context, int loadMode) {
        this.context = context;
        this.loadMode = loadMode;
    }

    private Result<ResultSubscribes> parseSubscribes(String response) {
        Result<ResultSubscribes> result = null;
        try {
            result = Application.getGson().fromJson(response, new SubscribesTypeToken().getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected Result<ResultSubscribes> doInBackground(Void... params) {
        // Keyed by user id so accounts do not share a cached list; for example user 42 gives
        // "subscribe42".
        String key = "subscribe" + AppUtils.getUserId(context);
        Result<ResultSubscribes> result = null;
        try {
            String response = HttpUtils2.get(ApiUrls.buildSubscribeListUri(context, loadMode));
            DebugLog.log("GetSubscribesTask result： " + response);
            result = parseSubscribes(response);
            if (loadMode == 0 && result != null && result.getStatus() == 0) {
                byte[] encode = Base64.encode(response.getBytes(), Base64.DEFAULT);
                CommonUtils.writeCacheFile(key, new String(encode), "detail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the try so that network exceptions also reach the fallback; with no cache,
        // the failed result, possibly null, is returned.
        if (loadMode == 0 && (result == null || result.getStatus() != 0)) {
            String subscribeText = CommonUtils.readCacheFile(key, "detail");
            if (!TextUtils.isEmpty(subscribeText)) {
                byte[] bytes = Base64.decode(subscribeText.getBytes(), Base64.DEFAULT);
                result = parseSubscribes(new String(bytes));
            }
        }
        return result;
    }
}
