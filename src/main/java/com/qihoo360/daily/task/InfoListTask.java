/*
 * Fetches the pushed info list, paging by an optional minimum id taken from the first argument,
 * and binds the JSON into a Result of Info entries with Gson, returning null if the request or
 * binding throws.
 */
package com.qihoo360.daily.task;

import android.content.Context;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.ApiUrls;

import java.util.List;

public class InfoListTask extends BaseNetTask {

    private Context context;

    public InfoListTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // A raw start(callback, pos) hands in an Object[], which cannot be cast to String[].
        return loadInfoList(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    protected Result<List<Info>> loadInfoList(String... params) {
        Result<List<Info>> bean = null;
        String minId = null;
        // With no arguments minId stays null and is passed to the URL builder as is.
        if (params != null && params.length >= 1) {
            minId = params[0];
        }
        try {
            String json = HttpUtils2.get(ApiUrls.buildPushListUri(context, minId));
            bean = Application.getGson().fromJson(json, new InfoListTypeToken2(this).getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

}
