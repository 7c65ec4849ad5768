/*
 * Assembles the URI of every backend call from a base URL, a path and a query. The query is built
 * from alternating key and value strings, and null values are dropped. When a Context is given,
 * three user parameters are added after the call's own ones. The sign-in builders and
 * buildIndexUri pass no Context and send only what they are given. The base is read again on every
 * build, so setBaseUrl affects every URI built after it.
 */
package com.qihoo360.daily.util;

import android.content.Context;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the URIs of every backend request. All of them hang off one base URL: the system property
 * "daily.api.base" (which {@link #setBaseUrl} writes), else this machine.
 */
public class ApiUrls {

    public static final String BASE_PROPERTY = "daily.api.base";
    public static final String DEFAULT_BASE = "http://127.0.0.1:8360";

    /**
     * A system property is shared by the whole process; null removes it, so getBaseUrl falls back
     * to DEFAULT_BASE.
     */
    public static void setBaseUrl(String url) {
        if (url == null) {
            System.clearProperty(BASE_PROPERTY);
        } else {
            System.setProperty(BASE_PROPERTY, url);
        }
    }

    public static String getBaseUrl() {
        String base = System.getProperty(BASE_PROPERTY, DEFAULT_BASE);
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /**
     * Adds who is asking: the user id (weibo uid, wechat openid or device id), the device id and
     * the app version.
     */
    public static void addUserParams(List<NameValuePair> params, Context context, String cid) {
        // The order is uid, cid, then _cv, and all three are added after the call's own pairs.
        params.add(new BasicNameValuePair("uid", AppUtils.getUserId(context)));
        params.add(new BasicNameValuePair("cid", cid));
        params.add(new BasicNameValuePair("_cv", AppUtils.getVersionName(context)));
    }

    private static List<NameValuePair> pairs(String... keyValues) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Reads the arguments two at a time; a trailing key with no value is ignored. For example
        // ("a", "1", "b", null, "c") yields only a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // A pair with a null value is left out entirely instead of being sent as an empty
            // value, so optional parameters can be passed as null.
            if (keyValues[i + 1] != null) {
                params.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
            }
        }
        return params;
    }

    private static URI build(String path, List<NameValuePair> params) {
        // Values are form-encoded as UTF-8 and joined with "&"; a null or empty list yields no "?"
        // at all.
        String query = params == null || params.isEmpty() ? "" : "?" + URLEncodedUtils.format(params, "UTF-8");
        // URI.create throws IllegalArgumentException if the base URL makes the string an invalid
        // URI.
        return URI.create(getBaseUrl() + path + query);
    }

    private static URI build(String path, Context context, String... keyValues) {
        List<NameValuePair> params = pairs(keyValues);
        if (context != null) {
            // The device unique id becomes the cid parameter of every call that has a context.
            addUserParams(params, context, AppUtils.getDeviceUniqueId(context));
        }
        return build(path, params);
    }

    // news lists

    public static URI buildYouLikeUri(Context context, String refreshType, String channel, int page) {
        // For example channel "c", refresh "r" and page 2 give
        // /news/list?channel=c&refresh=r&page=2 followed by uid, cid and _cv.
        return build("/news/list", context, "channel", channel, "refresh", refreshType, "page", String.valueOf(page));
    }

    public static URI buildYouLikeLocationUri(Context context, String refreshType, String channel, int page,
            String citySpell, String provinceSpell) {
        // Same path as buildYouLikeUri; a null city or province simply drops that parameter.
        return build("/news/list", context, "channel", channel, "refresh", refreshType, "page", String.valueOf(page),
                "city", citySpell, "province", provinceSpell);
    }

    public static URI buildChannelPageUri(Context context, String channel, int num, int loadType) {
        return build("/news/channel", context, "channel", channel, "num", String.valueOf(num),
                "type", String.valueOf(loadType));
    }

    public static URI buildChannelHistoryUri(Context context, String channel, long timeOrder) {
        return build("/news/history", context, "channel", channel, "time", String.valueOf(timeOrder));
    }

    public static URI buildPushListUri(Context context, String minId) {
        return build("/push/list", context, "min_id", minId);
    }

    public static URI buildHotNewsUri(Context context, String key) {
        return build("/news/hot", context, "key", key);
    }

    public static URI buildZmUri(Context context, String dataType, String channelId, String topicId) {
        return build("/news/zm", context, "type", dataType, "channel", channelId, "tid", topicId);
    }

    public static URI buildRelatedUri(Context context, String url, int vt, int n, String x, String topicName) {
        return build("/news/related", context, "url", url, "v_t", String.valueOf(vt), "n", String.valueOf(n),
                "x", x, "topic", topicName);
    }

    // digg, bury and comments

    public static URI buildSupportUri(Context context, int type, String url) {
        return build("/news/support", context, "type", String.valueOf(type), "url", url);
    }

    public static URI buildPunchUri(Context context, String url, String commentId) {
        return build("/comment/punch", context, "url", url, "comment_id", commentId);
    }

    public static URI buildCommentsUri(Context context, String url, String page) {
        return build("/comment/list", context, "url", url, "page", page);
    }

    public static URI buildCommentPostUri(Context context) {
        // Only the user parameters go in the query.
        return build("/comment/post", context);
    }

    // favourites

    public static URI buildIndexUri(List<NameValuePair> params) {
        // The given parameters are used as they are, with no user parameters added.
        return build("/index", params);
    }

    public static URI buildCollectListUri(Context context, String pointer) {
        return build("/collect/list", context, "ptr", pointer);
    }

    // subscriptions and topics

    public static URI buildSubscribeActionUri(Context context, int type, String key) {
        return build("/subscribe/action", context, "type", String.valueOf(type), "key", key);
    }

    public static URI buildSubscribeListUri(Context context, int mode) {
        return build("/subscribe/list", context, "mode", String.valueOf(mode));
    }

    public static URI buildCateUri(Context context) {
        return build("/subscribe/cate", context);
    }

    public static URI buildCateListUri(Context context, int page, String key) {
        return build("/subscribe/catelist", context, "page", String.valueOf(page), "category", key);
    }

    public static URI buildHotSubscribeUri(Context context, String key) {
        return build("/subscribe/hot", context, "key", key);
    }

    public static URI buildSearchUri(Context context) {
        return build("/subscribe/search", context);
    }

    public static URI buildSubListUri(Context context, String name) {
        return build("/topic/head", context, "name", name);
    }

    public static URI buildTopicUri(Context context, int page, String topicId, String name, String sortType) {
        return build("/topic/news", context, "page", String.valueOf(page), "tpcid", topicId, "name", name,
                "sort", sortType);
    }

    public static URI buildSuggestUri(Context context, String keyword) {
        // The callback name is always the constant "cb".
        return build("/suggest", context, "kw", keyword, "callback", "cb");
    }

    // app: start, templates, update, stats, feedback

    public static URI buildStartInfoUri(Context context) {
        return build("/start", context);
    }

    public static URI buildUpdateUri(Context context) {
        return build("/template/list", context);
    }

    public static URI buildUpdateCheckUri(Context context) {
        return build("/update/check", context);
    }

    public static URI buildEventStatUri(Context context, String url) {
        return build("/stat/event", context, "url", url);
    }

    public static URI buildDurationStatUri(Context context, String reportId) {
        return build("/stat/duration", context, "id", reportId);
    }

    public static URI buildStatReportUri(Context context, String url, String from, String channel, String statKey,
            String title, String x, String clickType) {
        return build("/stat/report", context, "url", url, "from", from, "channel", channel, "key", statKey,
                "title", title, "x", x, "click", clickType);
    }

    public static URI buildRawJsonUri(Context context, String url) {
        return build("/stat/raw", context, "url", url);
    }

    public static URI buildLogbackUri(Context context) {
        return build("/logback", context);
    }

    public static URI buildFeedbackUri(Context context) {
        return build("/feedback", context);
    }

    // content services

    public static URI buildMusicUri(String id, Context context) {
        return build("/music", context, "id", id);
    }

    public static URI buildWeatherUri(Context context, String cityCode) {
        return build("/weather", context, "code", cityCode);
    }

    // sign-in services

    public static URI buildWeiboUserUri(String uid, String token) {
        // The sign-in URIs carry only the token parameters, never the user parameters.
        return build("/weibo/users/show", pairs("uid", uid, "access_token", token));
    }

    public static URI buildWxAccessTokenUri(String code) {
        // grant_type is fixed to authorization_code; a null code leaves only grant_type in the
        // query.
        return build("/wx/oauth2/access_token", pairs("code", code, "grant_type", "authorization_code"));
    }

    public static URI buildWxRefreshTokenUri(String refreshToken) {
        // Used by WeixinTokenTask.refreshWeixinToken.
        return build("/wx/oauth2/refresh_token", pairs("refresh_token", refreshToken, "grant_type", "refresh_token"));
    }

    public static URI buildWxUserInfoUri(String token, String openid) {
        return build("/wx/userinfo", pairs("access_token", token, "openid", openid));
    }
}
