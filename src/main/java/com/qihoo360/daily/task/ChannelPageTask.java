/*
 * Fetches the newest page of a channel, parses it with JsonParser and, on success, stores the
 * cards through ChannelHistoryTask.store and records the refresh time. num and loadType go into
 * the request address unchanged. The result is published as progress and then returned.
 */
package com.qihoo360.daily.task;

import android.content.Context;

import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.util.ApiUrls;
import com.qihoo360.daily.util.JsonParser;

import java.util.List;

/**
 * Loads the newest cards of a channel (params[0] is the channel alias), stores them in the
 * BaseInfo table and publishes the parsed page as progress; a failure publishes null.
 */
public class ChannelPageTask extends BaseNetTask<String, Result<List<BaseInfo>>, Result<List<BaseInfo>>> {

    private Context context;
    private int num;
    private int loadType;

    public ChannelPageTask(Context context, int num, int loadType) {
        this.context = context;
        this.num = num;
        this.loadType = loadType;
    }

    @Override
    protected Result<List<BaseInfo>> doInBackground(String... params) {
        Result<List<BaseInfo>> result = null;
        try {
            String channel = params[0];
            String response = HttpUtils2.get(ApiUrls.buildChannelPageUri(context, channel, num, loadType));
            // Taken once so that the time given to the parser and the time saved as last refresh
            // are the same value.
            long now = System.currentTimeMillis();
            // The previous refresh time of this channel, from AppPrefs, is the second time value
            // given to the parser.
            result = JsonParser.parseNewsList(response, channel, now, AppPrefs.getLast(context, channel));
            // On an error status nothing is stored and the last refresh time stays, so the next
            // load still uses the older time.
            if (result.getStatus() == 0) {
                ChannelHistoryTask.store(context, result.rawList);
                AppPrefs.saveLastRefresh(context, now, channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        // Published even when null, letting the listener react to a failed load.
        publishProgressOnce(result);
        return result;
    }
}
