/*
 * Thin layer over AppPrefs that fixes a default per setting, so callers never handle a missing
 * value. The is methods and saveSwitch meet through the SettingKey constants: a switch saved under
 * another key is not seen by them.
 */
package com.qihoo360.daily.prefs;

import android.content.Context;

import com.qihoo360.daily.wxapi.WXInfoKeeper;

/**
 * The user's settings (kept by AppPrefs in the settings file) and the login state. Push, its tone
 * and vibration are on until switched off; the image mode is off.
 */
public class AppSettings {

    public static boolean isImgMode(Context context) {
        return AppPrefs.getBoolean2(context, SettingKey.IMG_MODE, false);
    }

    public static boolean isPush(Context context) {
        return AppPrefs.getBoolean2(context, SettingKey.PUSH, true);
    }

    public static boolean isTone(Context context) {
        return AppPrefs.getBoolean2(context, SettingKey.TONE, true);
    }

    public static boolean isVirbate(Context context) {
        return AppPrefs.getBoolean2(context, SettingKey.VIRBATE, true);
    }

    /**
     * key should be one of the SettingKey constants; only those are read back by the methods
     * above.
     */
    public static void saveSwitch(Context context, String key, boolean on) {
        AppPrefs.saveBooleanValue(context, key, on);
    }

    /**
     * The size is stored as its integer scale and mapped back through FontSize.fromScale; with
     * nothing stored, MEDIUM's scale is used.
     */
    public static FontSize getFontSize(Context context) {
        return FontSize.fromScale(AppPrefs.getInt2(context, SettingKey.FONT_SIZE, FontSize.MEDIUM.getScale()));
    }

    public static void setFontSize(Context context, FontSize fontSize) {
        AppPrefs.saveIntValue(context, SettingKey.FONT_SIZE, fontSize.getScale());
    }

    /**
     * Signed in when a weibo user or a wechat user is stored.
     */
    public static boolean isLoggedIn(Context context) {
        // Either source is enough; the check short-circuits, so the wechat store is not read when
        // a weibo user exists.
        return AppPrefs.getUser(context) != null || WXInfoKeeper.getUserInfo4WX(context) != null;
    }
}
