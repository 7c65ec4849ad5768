/*
 * Reports an event statistic for the url given at construction. The url is turned into a stat URI
 * and sent through the DotCount library. The same URI is also requested over plain HTTP and the
 * reply is discarded. The method returns null in every case.
 */
package com.qihoo360.daily.task;

import android.content.Context;

import com.qihoo.dynamic.DotCount;
import com.qihoo360.daily.R;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.ApiUrls;
import com.qihoo360.daily.util.DebugLog;

import java.io.IOException;
import java.net.URI;

public class SendCountTask extends BaseNetTask<Void, Void, Void> {
    private Context context;
    private String url;

    public SendCountTask(Context context, String url) {
        super();
        this.context = context;
        this.url = url;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return report(params);
    }

    protected Void report(Void... params) {
        URI uri = ApiUrls.buildEventStatUri(context, url);
        DotCount.setAppName(context, context.getString(R.string.dot_count_app_name));
        if (uri != null) {
            // This local url shadows the field. From here on it holds the full stat URI, not the
            // url passed to the constructor.
            String url = uri.toString();
            DebugLog.log("sendCount url:" + url);
            int result = DotCount.sendCount(context, url);
            DebugLog.log("sendCount code:" + result);
        }
        try {
            HttpUtils2.get(uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
