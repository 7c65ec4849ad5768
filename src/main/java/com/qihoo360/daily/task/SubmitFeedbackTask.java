/*
 * Posts user feedback to the feedback endpoint, either a good value alone or a content text with a
 * mail address. The reply is parsed with Gson into a raw Result. Any failure gives null.
 */
package com.qihoo360.daily.task;

import android.app.Activity;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.ApiUrls;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SubmitFeedbackTask extends BaseNetTask<Void, Void, Result> {

    private Activity activity;
    private String content;
    private String mail;
    /**
     * When this is nonzero, the request carries only this value as good. When it is 0, content and
     * mail are sent instead.
     */
    private int good;

    public SubmitFeedbackTask(Activity activity, String content, String mail) {
        this.activity = activity;
        this.content = content;
        this.mail = mail;
    }

    @Override
    protected Result doInBackground(Void... params) {
        return submit(params);
    }

    protected Result submit(Void... params) {
        Result result = null;
        try {
            URI uri = ApiUrls.buildFeedbackUri(activity);
            List<NameValuePair> headers = new ArrayList<NameValuePair>();
            if (good != 0) {
                headers.add(new BasicNameValuePair("good", String.valueOf(good)));
            } else {
                headers.add(new BasicNameValuePair("content", content));
                headers.add(new BasicNameValuePair("mail", mail));
            }
            // This local content holds the server reply and shadows the field of the same name,
            // which was already added to the list above.
            String content = HttpUtils2.post(uri, headers);
            result = Application.getGson().fromJson(content, Result.class);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
