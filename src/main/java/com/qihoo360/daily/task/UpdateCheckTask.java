/*
 * Fetches the latest version information in the background and parses it with the shared Gson into
 * an UpdateInfo. Any failure, from the request or the parse, is printed and turns into a null
 * result.
 */
package com.qihoo360.daily.task;

import android.content.Context;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.UpdateInfo;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.ApiUrls;

/**
 * Asks the server for the newest app version; null on failure.
 */
public class UpdateCheckTask extends BaseNetTask<Object, Void, UpdateInfo> {

    private Context context;

    public UpdateCheckTask(Context context) {
        this.context = context;
    }

    @Override
    protected UpdateInfo doInBackground(Object... params) {
        try {
            String response = HttpUtils2.get(ApiUrls.buildUpdateCheckUri(context));
            // Gson returns null for a null or empty body, so a blank answer also gives a null
            // result.
            return Application.getGson().fromJson(response, new UpdateInfoTypeToken(this).getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
