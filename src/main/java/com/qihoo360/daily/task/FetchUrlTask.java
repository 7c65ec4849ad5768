/*
 * Requests content from the support endpoint for a column id and channel and returns the raw reply
 * text. The task arguments play no part in the request.
 */
package com.qihoo360.daily.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.ApiUrls;

import java.io.IOException;
import java.net.URI;

public class FetchUrlTask extends BaseNetTask<String, Void, String> {

    private Context context;

    private int columnId;

    private String channel;

    public FetchUrlTask(Context context, int columnId, String channel) {
        super();
        this.context = context;
        this.columnId = columnId;
        this.channel = channel;
    }

    @Override
    protected String doInBackground(String... params) {
        return loadContent(params);
    }

    protected String loadContent(String... params) {
        // The URI is built outside the try block, so only an IOException from the request itself
        // is caught below.
        URI requestUri = ApiUrls.buildSupportUri(context, this.columnId, this.channel);
        String content = null;

        try {
            content = HttpUtils2.get(requestUri);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A failed request and an empty reply both come back as null, so callers need only one
        // check.
        if (!TextUtils.isEmpty(content)) {
            return content;
        } else {
            return null;
        }
    }

}
