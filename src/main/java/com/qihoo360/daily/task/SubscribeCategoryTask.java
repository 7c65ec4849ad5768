/*
 * Loads subscription categories, first from a Base64-encoded cache file and then from the network.
 * A valid cached copy is shown at once through progress. The network response is parsed only when
 * it differs from the cached text, so an unchanged response returns null to mean nothing new. A
 * successful response with at least one category replaces the cache file.
 */
package com.qihoo360.daily.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.model.SubscribeCategory;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.ApiUrls;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.DebugLog;

import java.util.List;

public class SubscribeCategoryTask extends
        BaseNetTask<Void, Result<List<SubscribeCategory>>, Result<List<SubscribeCategory>>> {

    private Context context;

    public SubscribeCategoryTask(Context context) {
        this.context = context;
    }

    /**
     * Gson errors are printed and turn into null, so callers only need a null check.
     */
    private Result<List<SubscribeCategory>> parseCategories(String response) {
        Result<List<SubscribeCategory>> result = null;
        try {
            result = Application.getGson()
                    .fromJson(response, new SubscribeCategoryTypeToken().getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected Result<List<SubscribeCategory>> doInBackground(Void... params) {
        Result<List<SubscribeCategory>> result = null;
        try {
            String cached = CommonUtils.readCacheFile("subscribe_category", "detail");
            if (!TextUtils.isEmpty(cached)) {
                // The cache stores the raw response Base64-encoded; decoding makes cached the
                // plain JSON for the comparison below.
                byte[] decode = Base64.decode(cached.getBytes(), Base64.DEFAULT);
                cached = new String(decode);
                Result<List<SubscribeCategory>> cachedResult = parseCategories(cached);
                if (cachedResult != null && cachedResult.getStatus() == 0) {
                    // Calls publishProgress directly rather than through the once-only guard, as
                    // this is the task's only progress call.
                    publishProgress(cachedResult);
                }
            }
            String response = HttpUtils2.get(ApiUrls.buildCateUri(context));
            DebugLog.log("GetSubscribeCategoryTask result： " + response);
            // An empty response never counts as unchanged and goes to parsing instead.
            if (!TextUtils.isEmpty(response) && response.equals(cached)) {
                result = null;
            } else {
                result = parseCategories(response);
                if (result != null && result.getStatus() == 0
                        && result.getData() != null
                        && result.getData().size() > 0) {
                    // Stored encoded so the next run can decode it and compare it with a fresh
                    // response.
                    byte[] bytes = Base64.encode(response.getBytes(), Base64.DEFAULT);
                    CommonUtils.writeCacheFile("subscribe_category", new String(bytes),
                            "detail");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
