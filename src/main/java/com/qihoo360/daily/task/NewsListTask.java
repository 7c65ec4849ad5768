/*
 * Fetches one page of news items for a channel in the background and hands them to the UI early
 * through progress as well as through the final result. For the local channel the URI also carries
 * the stored city's spellings. Items that match cached ones by URL keep the cached digg state and
 * read flag. Refresh type "0" persists the list as JSON under a per-channel key, and each
 * successful fetch records the refresh time. Every path publishes progress once, so listeners
 * always get an update, with null on bad input or failure.
 */
package com.qihoo360.daily.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.City;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.util.ApiUrls;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.CrashDialog;

import java.net.URI;
import java.util.List;

public class NewsListTask extends BaseNetTask<Void, Result<List<Info>>, Result<List<Info>>> {

    private Context context;
    private String refreshType;
    private String channel;
    /**
     * Previously shown items; may be null, in which case no state is carried over.
     */
    private List<Info> cachedInfos;
    private int page;

    public NewsListTask(Context context, String refreshType, String channel, List<Info> cachedInfos, int page) {
        this.context = context;
        this.refreshType = refreshType;
        this.channel = channel;
        this.cachedInfos = cachedInfos;
        this.page = page;
    }

    @Override
    protected Result<List<Info>> doInBackground(Void... params) {
        // Without a context or channel no URI can be built, so a null progress and a null result
        // are sent at once.
        if (context == null || channel == null) {
            publishProgressOnce(null);
            return null;
        }
        Result<List<Info>> result = null;
        try {
            long time = System.currentTimeMillis();
            String response;
            URI u;
            if ("local".equals(channel)) {
                City city = AppPrefs.getCity(context);
                u = ApiUrls.buildYouLikeLocationUri(context, refreshType, channel, page,
                        city.getCitySpell(), city.getProvinceSpell());
            } else {
                u = ApiUrls.buildYouLikeUri(context, refreshType, channel, page);
            }
            response = HttpUtils2.get(u);
            // While the debug dialog is open, it is given the round-trip time in milliseconds, the
            // URI and the raw response.
            if (CrashDialog.showing) {
                long rtt = System.currentTimeMillis() - time;
                CrashDialog.show(rtt, u.toString(), response);
            }
            result = CommonUtils.parseResult(response);
            // For channel "local" the key is "channel_news_local".
            String cacheKey = "channel_news_" + channel;
            if (result != null && result.getStatus() == 0) {
                List<Info> newList = result.getData();
                if (cachedInfos != null && newList != null) {
                    // restore digg state and read flag from the cached items
                    for (Info info : newList) {
                        String url = info.getUrl();
                        for (Info item : cachedInfos) {
                            String url2 = item.getUrl();
                            // Empty cached URLs never match, so items without a URL take no state;
                            // the inner loop stops at the first match.
                            if (!TextUtils.isEmpty(url2) && url2.equals(url)) {
                                info.setDigg_type(item.getDigg_type());
                                info.read = item.read;
                                break;
                            }
                        }
                    }
                }
                // Progress goes out before the cache writes, so the UI can show the list without
                // waiting on preferences.
                publishProgressOnce(result);
                // Only refresh type "0" overwrites the cached list; other types leave it
                // untouched.
                if ("0".equals(refreshType)) {
                    String json = Application.getGson().toJson(newList);
                    AppPrefs.saveStringValue(context, cacheKey, json);
                }
                AppPrefs.saveLastRefresh(context, System.currentTimeMillis(), channel);
            } else {
                publishProgressOnce(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // result may already be parsed if the failure came later, and it is sent only if no
            // progress has gone out yet.
            publishProgressOnce(result);
        }
        return result;
    }
}
