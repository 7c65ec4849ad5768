/*
 * Posts one JSON text as a single form field and returns the answer unparsed; the caller
 * interprets the text.
 */
package com.qihoo360.daily.task;

import android.content.Context;

import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.ApiUrls;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts an action JSON that the article page hands over, as form field "json"; returns the
 * answer's text, or null on failure.
 */
public class RawJsonTask extends BaseNetTask<Void, Void, String> {

    private Context context;
    private String url;
    private String json;

    public RawJsonTask(Context context, String url, String json) {
        this.context = context;
        this.url = url;
        this.json = json;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            List<NameValuePair> form = new ArrayList<NameValuePair>();
            form.add(new BasicNameValuePair("json", json));
            // The target comes from the page through url and is turned into the request address by
            // ApiUrls; any network failure yields null.
            return HttpUtils2.post(ApiUrls.buildRawJsonUri(context, url), form);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
