/*
 * Uploads a log text to the logback endpoint in a POST request with one name-value pair named log.
 * The reply is ignored, and null is returned whatever happens.
 */
package com.qihoo360.daily.task;

import android.content.Context;

import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.ApiUrls;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SendLogTask extends BaseNetTask<Void, Void, Result<String>> {

    private Context context;
    private String logContent;

    public SendLogTask(Context context, String logContent) {
        this.context = context;
        this.logContent = logContent;
    }

    @Override
    protected Result<String> doInBackground(Void... params) {
        return sendLog(params);
    }

    protected Result<String> sendLog(Void... params) {
        try {
            URI uri = ApiUrls.buildLogbackUri(context);
            List<NameValuePair> headers = new ArrayList<NameValuePair>();
            headers.add(new BasicNameValuePair("log", logContent));
            // Any exception, including a failed request, is only printed, so the caller cannot
            // tell success from failure.
            HttpUtils2.post(uri, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
