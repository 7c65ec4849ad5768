/*
 * Sends a subscribe action for one key and type to the server and parses the reply into a
 * SubscribeResult. When the reply's s flag is true, it sets the is_sub_state_change preference to
 * true. An empty reply or any exception gives null.
 */
package com.qihoo360.daily.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.SubscribeResult;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.util.ActionReporter;
import com.qihoo360.daily.util.ApiUrls;

import java.net.URI;

public class SubscribeTask extends BaseNetTask<String, Void, SubscribeResult> {

    private Context context;

    private final String subscribeKey;
    private final int subscribeType;

    public SubscribeTask(Context context, String subscribeKey, int subscribeType) {
        this.context = context;
        this.subscribeKey = subscribeKey;
        this.subscribeType = subscribeType;
    }

    @Override
    protected SubscribeResult doInBackground(String... params) {
        return subscribe(params);
    }

    protected SubscribeResult subscribe(String... params) {
        try {
            // The task arguments are ignored. Only the key and type fixed at construction shape
            // the request.
            URI uri = ApiUrls.buildSubscribeActionUri(context, subscribeType, subscribeKey);
            String result = HttpUtils2.get(uri);
            if (!TextUtils.isEmpty(result)) {
                SubscribeResult subResult = Application.getGson().fromJson(result, SubscribeResult.class);
                if (subResult != null && subResult.s) {
                    AppPrefs.saveBooleanValue(context, "is_sub_state_change", true);
                }
                // Runs after every non-empty reply, even when subResult is null or its s flag is
                // false.
                ActionReporter.reportSubscribe(subscribeKey, subscribeType);
                return subResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
