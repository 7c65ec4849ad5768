/*
 * Builds a form from the comment's fields, posts it and parses the answer into Result<NewComment>.
 * Fields with a null value are skipped, which turns the same task into a new comment or a reply.
 * Any failure, network or parse, returns null instead of throwing.
 */
package com.qihoo360.daily.task;

import android.app.Activity;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.NewComment;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.ApiUrls;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts a comment on a news url, or a reply when reId names the comment answered. The server
 * answers the stored comment (status 0), 109 when blocked or 103 when a login is needed; null on
 * failure.
 */
public class CommentPostTask extends BaseNetTask<Void, Void, Result<NewComment>> {

    private Context context;
    private String reId;
    private String url;
    private String content;
    private String title;

    public CommentPostTask(Activity activity, String reId, String url, String content, String title) {
        // Keeps the application context, so a running task does not hold on to the activity.
        this.context = activity.getApplicationContext();
        this.reId = reId;
        this.url = url;
        this.content = content;
        this.title = title;
    }

    @Override
    protected Result<NewComment> doInBackground(Void... params) {
        try {
            List<NameValuePair> form = new ArrayList<NameValuePair>();
            // Name and value alternate; the loop steps by two and reads the value at i + 1.
            String[] fields = {"url", url, "content", content, "title", title, "re_id", reId};
            // A field without a value is left out of the form; re_id is absent for a new comment.
            for (int i = 0; i < fields.length; i += 2) {
                // Only null is skipped; an empty string is still sent. With reId null the form
                // carries url, content and title only.
                if (fields[i + 1] != null) {
                    form.add(new BasicNameValuePair(fields[i], fields[i + 1]));
                }
            }
            String response = HttpUtils2.post(ApiUrls.buildCommentPostUri(context), form);
            // The TypeToken keeps the generic type; an empty or null response body makes Gson
            // return null.
            return Application.getGson().fromJson(response,
                    new TypeToken<Result<NewComment>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
