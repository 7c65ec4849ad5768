/*
 * Reports a duration statistic for an id. It builds the stat URI and sends it through the DotCount
 * library under the app name from resources. It then requests the same URI over HTTP and logs the
 * reply. Nothing is returned to the caller.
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

public class ReportCountResultTask extends BaseNetTask<Void, Void, Void> {

    private Context context;
    private long reportId;

    public ReportCountResultTask(Context context, long reportId) {
        this.context = context;
        this.reportId = reportId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return report(params);
    }

    protected Void report(Void... params) {
        URI uri = ApiUrls.buildDurationStatUri(context, String.valueOf(reportId));
        // The app name is registered with DotCount before sendCount is called. The DotCount send
        // is skipped when the URI is null.
        DotCount.setAppName(context, context.getString(R.string.dot_count_app_name));
        if (uri != null) {
            String url = uri.toString();
            DebugLog.log("sendCount url:" + url);
            int result = DotCount.sendCount(context, url);
            DebugLog.log("sendCount code:" + result);
        }

        // Starts as an empty string, so the log line shows an empty reply if the request throws.
        String response = "";
        try {
            response = HttpUtils2.get(uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        DebugLog.log("Tongji: " + response);
        return null;
    }
}
