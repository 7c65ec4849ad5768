/*
 * Background task that serves one older page of a channel, local table first. When the table
 * returns nothing it requests the page from the server, parses it with JsonParser and stores the
 * top-level cards through store, which ChannelPageTask reuses. The result goes out through
 * publishProgressOnce before being returned.
 */
package com.qihoo360.daily.task;

import android.content.Context;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.db.SqliteDao;
import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.ApiUrls;
import com.qihoo360.daily.util.CardExpander;
import com.qihoo360.daily.util.JsonParser;

import java.util.List;

/**
 * Loads the cards of a channel (params[0]) older than timeOrder: from the BaseInfo table when it
 * holds any, else from the server, storing what it gets. The page is published as progress; a
 * failure publishes null.
 */
public class ChannelHistoryTask extends BaseNetTask<String, Result<List<BaseInfo>>, Result<List<BaseInfo>>> {

    /**
     * The page size passed to the local query.
     */
    private static final int PAGE_SIZE = 20;

    private Context context;
    private long timeOrder;

    public ChannelHistoryTask(Context context, long timeOrder) {
        this.context = context;
        this.timeOrder = timeOrder;
    }

    /**
     * Stores the top-level cards; each row keeps its card as JSON so SqliteDao can read it back.
     */
    static void store(Context context, List<BaseInfo> cards) {
        if (cards == null || cards.isEmpty()) {
            return;
        }
        for (BaseInfo card : cards) {
            card.json = Application.getGson().toJson(card);
        }
        new SqliteDao<BaseInfo>(context).insertAll(cards, BaseInfo.class);
    }

    @Override
    protected Result<List<BaseInfo>> doInBackground(String... params) {
        Result<List<BaseInfo>> result = null;
        try {
            String channel = params[0];
            List<BaseInfo> cached = new SqliteDao<BaseInfo>(context)
                    .queryByFieldInRange("channelId", channel, 0, PAGE_SIZE, "timeOrder", timeOrder, 0);
            if (!cached.isEmpty()) {
                // Built in code, so errno keeps its default 0 and a cached page reads as success
                // to callers checking the status.
                result = new Result<List<BaseInfo>>();
                result.rawList = cached;
                result.list = CardExpander.expandCards(cached);
            } else {
                String response = HttpUtils2.get(ApiUrls.buildChannelHistoryUri(context, channel, timeOrder));
                // Older cards are spread over the hour before the oldest one shown.
                result = JsonParser.parseNewsList(response, channel, timeOrder, timeOrder - 60 * 60 * 1000L);
                // Only a successful page is stored, so an error answer never reaches the table.
                if (result.getStatus() == 0) {
                    store(context, result.rawList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        // Published even when null, so the listener learns of failure through progress as well as
        // through the return.
        publishProgressOnce(result);
        return result;
    }
}
