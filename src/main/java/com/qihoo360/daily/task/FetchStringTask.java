/*
 * Fetches a text reply from the punch endpoint, addressed by the context, type and key given at
 * construction. It logs the reply under the class tag and returns it unparsed. The task arguments
 * play no part in the request.
 */
package com.qihoo360.daily.task;

import android.content.Context;

import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.ApiUrls;
import com.qihoo360.daily.util.DebugLog;

import java.net.URI;

public class FetchStringTask extends BaseNetTask<Object, Void, String> {

    private static final String TAG = FetchStringTask.class.getSimpleName();

    private Context context;

    private String type;

    private String key;

    public FetchStringTask(Context context, String key, String type) {
        super();
        this.context = context;
        this.key = key;
        this.type = type;
    }

    @Override
    protected String doInBackground(Object... params) {
        return fetch(params);
    }

    protected String fetch(Object... params) {
        String content = null;
        try {
            URI requestUri = ApiUrls.buildPunchUri(context, this.type, this.key);
            content = HttpUtils2.get(requestUri);
            DebugLog.logTagged(content, TAG);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure in building the URI or in the request returns null, never a partial reply.
            content = null;
        }

        return content;
    }

}
