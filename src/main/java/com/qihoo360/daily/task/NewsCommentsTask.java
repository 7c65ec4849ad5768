/*
 * Fetches one comments page for a url and parses it into Result<NewCommentResponse>. Returns null
 * on any failure, so callers tell a failed request (null) from a server refusal (non-zero errno).
 */
package com.qihoo360.daily.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.NewCommentResponse;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.ApiUrls;

/**
 * Loads one page of the comments on a news url, with the total count; null on failure.
 */
public class NewsCommentsTask extends BaseNetTask<Void, Void, Result<NewCommentResponse>> {

    private Context context;
    private String url;
    private String page;

    public NewsCommentsTask(Context context, String url, String page) {
        this.context = context;
        this.url = url;
        this.page = page;
    }

    @Override
    protected Result<NewCommentResponse> doInBackground(Void... params) {
        try {
            // page is passed to the address builder as given, with no range check here.
            String response = HttpUtils2.get(ApiUrls.buildCommentsUri(context, url, page));
            return Application.getGson().fromJson(response,
                    new TypeToken<Result<NewCommentResponse>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
