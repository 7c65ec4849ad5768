/*
 * Stores the WeChat token and user answers as raw JSON strings under two settings keys and parses
 * them back with the app's Gson. Nothing is validated when a string is saved. Any problem shows up
 * at read time as a null result.
 */
package com.qihoo360.daily.wxapi;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.prefs.AppPrefs;

/**
 * Keeps the wechat token and user answers as their raw JSON in the settings file. The getters
 * return null when nothing is stored or the text does not parse.
 */
public class WXInfoKeeper {
    private static final String KEY_TOKEN = "wx_token";
    private static final String KEY_USER = "wx_user";

    public static void saveTokenInfo4WX(Context context, String json) {
        AppPrefs.saveSetting(context, KEY_TOKEN, json);
    }

    public static void saveUserInfo4WX(Context context, String json) {
        AppPrefs.saveSetting(context, KEY_USER, json);
    }

    public static WXToken getTokenInfo4WX(Context context) {
        return read(context, KEY_TOKEN, WXToken.class);
    }

    public static WXUser getUserInfo4WX(Context context) {
        return read(context, KEY_USER, WXUser.class);
    }

    /**
     * A null value removes the entry.
     */
    static void clear(Context context) {
        // Saving null removes each key, so both getters return null afterwards.
        AppPrefs.saveSetting(context, KEY_TOKEN, null);
        AppPrefs.saveSetting(context, KEY_USER, null);
    }

    /**
     * Both getters use this method. A missing or empty string returns null without parsing. A
     * string that fails to parse has its exception printed and also yields null, so callers cannot
     * tell a corrupt entry from an absent one.
     */
    private static <T> T read(Context context, String key, Class<T> type) {
        String json = AppPrefs.getString2(context, key);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return Application.getGson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
