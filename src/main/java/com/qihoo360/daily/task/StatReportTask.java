/*
 * Sends one statistics report for a news url as a background GET and ignores the answer. The
 * constructor only stores its eight values. doInBackground hands them unchanged to
 * ApiUrls.buildStatReportUri, which leaves out every null value and adds the user parameters. A
 * failure is printed and swallowed, so the caller is never told whether the report arrived.
 */
package com.qihoo360.daily.task;

import android.content.Context;

import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.ApiUrls;

/**
 * Reports a reading event (statKey: ...6b3 resume, ...6b4 pause, ...6b5 like) for a news url;
 * the answer is ignored.
 */
public class StatReportTask extends BaseNetTask<Void, Void, Void> {

    private Context context;
    private String url;
    private String from;
    private String channel;
    private String statKey;
    private String title;
    private String x;
    private String clickType;

    public StatReportTask(Context context, String url, String from, String channel, String statKey,
            String title, String x, String clickType) {
        this.context = context;
        this.url = url;
        this.from = from;
        this.channel = channel;
        this.statKey = statKey;
        this.title = title;
        this.x = x;
        this.clickType = clickType;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The response body is thrown away; only reaching the endpoint matters.
            HttpUtils2.get(ApiUrls.buildStatReportUri(context, url, from, channel, statKey, title, x, clickType));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Void result: there is nothing for onPostExecute to act on.
        return null;
    }
}
