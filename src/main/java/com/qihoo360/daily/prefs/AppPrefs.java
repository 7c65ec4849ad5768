/*
 * Stores and reads app state in two SharedPreferences files. DATA_FILE holds keywords, per-user
 * favourites and push news, the mark info and the old version code. SETTING_FILE holds the user,
 * city, QdData, timestamps, flags and generic values. Most methods open a file with MODE_PRIVATE
 * and write through an Editor with commit(). saveStringWithMode, getStringWithMode and clearUser
 * use MODE_MULTI_PROCESS when DeviceUtils.supportsMultiProcess() is true. Objects become JSON
 * through Application.getGson(), and the type tokens supply the list and User types for parsing.
 * Most getters return a fallback (null, 0, -1 or a caller default) for a null context or a missing
 * key.
 */
package com.qihoo360.daily.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.City;
import com.qihoo360.daily.model.FavouriteInfo;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.QdData;
import com.qihoo360.daily.model.UpdateInfo;
import com.qihoo360.daily.model.User;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class AppPrefs {

    /**
     * Names of the two preference files. Each key constant below is used with one of them, so a
     * reader must open the same file as the writer.
     */
    private static final String DATA_FILE = "DATA";
    private static final String SETTING_FILE = "SETING";

    private static final String LOCAL = "local";
    private static final String QD_DATA = "qd_data";
    private static final String KEY_TIANQI_UPDATE_TIME = "key_tianqi_update_time";
    private static final String KEY_UPDATE_INFO = "key_update_info";
    private static final String KEY_CHECKED_VIDEO_24 = "key_checked_video_24";
    private static final String KEY_CHECKED_GIF_24 = "key_checked_gif_24";
    private static final String KEY_MARK_INFO = "key_mark_info";
    private static final String KEY_DIALOG_GIF_TIME = "key_dialog_gif_time";
    private static final String USER_INFO = "user_info";
    /**
     * Key of a user entry kept as plain JSON. getUser moves its value under USER_INFO in Base64,
     * and clearUser removes it.
     */
    private static final String USER_INFO_OLD = "userJson4wb";

    /**
     * Prefix for per-keyword refresh times: the keyword news is stored under last_refresh_news.
     */
    private static final String LAST_REFRESH = "last_refresh_";
    /**
     * Prefix that saveDotHour and getDotHour put before their key. An empty key leaves just
     * dot_hour.
     */
    private static final String DOT_HOUR = "dot_hour";
    private static final String PREFS_SUBSCRIBE = "subscribe";
    /**
     * FAVOUR_NEWS and PUSH_NEWS get AppUtils.getUserId(context) appended, so each user id has its
     * own entry in DATA_FILE.
     */
    private static final String FAVOUR_NEWS = "favour_news";
    private static final String PUSH_NEWS = "push_news";
    private static final String KEYWORDS = "keywords";
    private static final String FIRST_PAGE_PULL_REFRESH_TIME = "first_page_pull_refresh_time";
    private static final String IS_SHORTCUT_CREATED = "is_shortcut_created";
    private static final String OLD_VERSION_CODE = "old_version_code";
    private static final String CRASH_AT = "crash_at";
    private static final String KEY_FAVOR_EDIT = "favor_edit";

    // An entry under the old plain-text key is moved to the Base64-encoded key before parsing.
    public static User getUser(Context context) {
        User user = null;
        if (context != null) {
            try {
                String userStr = getString2(context, USER_INFO_OLD);
                // An old entry is plain JSON, so it is parsed without decoding. clearUser drops
                // both keys and saveUser stores the value encoded, so later calls take the else
                // branch.
                if (!TextUtils.isEmpty(userStr)) {
                    clearUser(context);
                    saveUser(context, userStr);
                } else {
                    userStr = getString2(context, USER_INFO);
                    if (TextUtils.isEmpty(userStr)) {
                        // Neither key holds a value, so no user is stored and null is returned.
                        return user;
                    }
                    userStr = new String(Base64.decode(userStr, Base64.DEFAULT));
                }
                // A decode or parse failure is caught below and leaves user null.
                user = Application.getGson().fromJson(userStr, new UserTypeToken().getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    public static void saveUser(Context context, String userStr) {
        // A null or empty string is stored unchanged. Any other string is Base64-encoded from its
        // platform-charset bytes, which the decode and new String in getUser reverse.
        String str = userStr;
        if (!TextUtils.isEmpty(userStr)) {
            str = Base64.encodeToString(userStr.getBytes(), Base64.DEFAULT);
        }
        saveSetting(context, USER_INFO, str);
    }

    private static void removeDataKey(Context context, String key) {
        // Removes a key from DATA_FILE only. A null context does nothing.
        SharedPreferences preferences;
        if (context != null) {
            preferences = context.getSharedPreferences(DATA_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    public static void removeKeys(Context context, String[] keys, String file) {
        // Any null or empty argument skips the whole call. Otherwise all keys are removed in a
        // single commit.
        if (context != null && keys != null && keys.length > 0 && !TextUtils.isEmpty(file)) {
            SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
            for (String key : keys) {
                editor.remove(key);
            }
            editor.commit();
        }
    }

    public static void clearUser(Context context) {
        // The context is used without a null check, so callers must pass one. Both user keys go in
        // one commit, and removing a missing key changes nothing.
        SharedPreferences preferences;
        if (DeviceUtils.supportsMultiProcess()) {
            preferences = context.getSharedPreferences(SETTING_FILE, Context.MODE_MULTI_PROCESS);
        } else {
            preferences = context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (preferences.contains(USER_INFO_OLD)) {
            editor.remove(USER_INFO_OLD);
        }
        editor.remove(USER_INFO);
        editor.commit();
    }

    @SuppressLint("InlinedApi")
    public static void saveSetting(Context context, String key, String value) {
        // Goes through saveStringWithMode, so the write uses MODE_MULTI_PROCESS where that is
        // supported.
        saveStringWithMode(context, SETTING_FILE, key, value);
    }

    public static String getSetting(Context context, String key) {
        // Reads SETTING_FILE with MODE_PRIVATE through getStringFromFile. Returns null for a null
        // context or a missing key.
        if (context == null) {
            return null;
        }
        return getStringFromFile(context, key, SETTING_FILE);
    }

    @SuppressLint("InlinedApi")
    public static String getString2(Context context, String key) {
        return getStringWithMode(context, SETTING_FILE, key);
    }

    @SuppressLint("InlinedApi")
    public static void saveStringWithMode(Context context, String modeStr, String key, String value) {
        // modeStr is used as the preference file name. The mode itself comes from
        // DeviceUtils.supportsMultiProcess(). A null context writes nothing.
        if (context != null) {
            SharedPreferences preferences;
            if (DeviceUtils.supportsMultiProcess()) {
                preferences = context.getSharedPreferences(modeStr, Context.MODE_MULTI_PROCESS);
            } else {
                preferences = context.getSharedPreferences(modeStr, Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.commit();

        }
    }

    @SuppressLint("InlinedApi")
    public static String getStringWithMode(Context context, String modeStr, String key) {
        // Read counterpart of saveStringWithMode, with the same file and mode choice. Returns null
        // for a null context or a missing key.
        if (context == null) {
            return null;
        }
        SharedPreferences preferences;
        if (DeviceUtils.supportsMultiProcess()) {
            preferences = context.getSharedPreferences(modeStr, Context.MODE_MULTI_PROCESS);
        } else {
            preferences = context.getSharedPreferences(modeStr, Context.MODE_PRIVATE);
        }

        return preferences.getString(key, null);
    }

    public static void saveStringValue(Context context, String key, String value) {
        saveStringInFile(context, key, value, SETTING_FILE);
    }

    public static void saveBooleanValue(Context context, String key, boolean value) {
        // Writes to SETTING_FILE with commit(), which finishes the write before returning.
        SharedPreferences preferences;
        if (context != null) {
            preferences = context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    public static void saveStringInFile(Context context, String key, String value, String file) {
        SharedPreferences preferences;
        // A null context or an empty file name skips the write.
        if (context != null && !TextUtils.isEmpty(file)) {
            preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static String getStringFromFile(Context context, String key, String file) {
        if (context != null && !TextUtils.isEmpty(file)) {
            return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
        }
        return null;
    }

    public static void saveFavourites(Context context, List<FavouriteInfo> data) {
        // The list is stored as JSON under the current user's favourites key through
        // saveFavouritesJson.
        String json = Application.getGson().toJson(data);
        saveFavouritesJson(context, json);
    }

    public static void saveLong(Context context, String key, long value) {
        SharedPreferences preferences;
        // Unlike saveLongValue, this also skips an empty key.
        if (context != null && !TextUtils.isEmpty(key)) {
            preferences = context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    public static void saveIntValue(Context context, String key, int value) {
        SharedPreferences preferences;
        if (context != null) {
            preferences = context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public static void saveLongValue(Context context, String key, long value) {
        SharedPreferences preferences;
        if (context != null) {
            preferences = context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    public static void saveLastRefresh(Context context, long time, String keyword) {
        if (context != null && !TextUtils.isEmpty(keyword)) {
            saveLong(context, LAST_REFRESH + keyword, time);
        }
    }

    public static long getLast (Context context, String keyword) {
        // Returns 0 when the keyword is empty, the context is null or no refresh was saved for
        // that keyword.
        return TextUtils.isEmpty(keyword) || context == null ? 0 : getLong2(context, LAST_REFRESH + keyword, 0);
    }

    public static long getLong2(Context context, String key, long defaultValue) {
        // Returns defaultValue for a null context or an empty key. The getLong call below also
        // returns it for a missing entry.
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public static long getLongOrDefault(Context context, String key) {
        // Returns -1 both for a null context and for a key that was never saved.
        if (context != null) {
            return context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE).getLong(key, -1);
        }
        return -1;
    }

    public static boolean getBoolean2(Context context, String key, boolean defaultValue) {
        if (context != null) {
            return context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    public static int getInt2(Context context, String key, int defaultValue) {
        if (context != null) {
            return context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE).getInt(key, defaultValue);
        }
        return defaultValue;
    }

    public static void saveQdData(Context context, QdData data) {
        // Null data or a null context writes nothing. A Gson error is caught and printed, and
        // nothing is written then either.
        if (data == null || context == null) {
            return;
        }
        try {
            String userStr = Application.getGson().toJson(data);
            SharedPreferences preferences = context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(QD_DATA, userStr);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveTianqiUpdateTime(Context context, long time) {
        if (context == null)
            return;
        SharedPreferences preferences = context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_TIANQI_UPDATE_TIME, time);
        editor.commit();
    }

    public static void saveDotHour(Context context, String key, int hours) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // The key is appended to DOT_HOUR, so the key x is stored under dot_hourx.
            editor.putInt(DOT_HOUR + key, hours);
            editor.commit();
        }
    }

    public static void resetDotHour(Context context, int defaultVal) {
        // Writes defaultVal under the bare dot_hour key, which getDotHour reads for an empty key.
        saveDotHour(context, "", defaultVal);
    }

    public static int getDotHour(Context context, String key) {
        // Returns -1 for a null context or a key that was never saved.
        if (context == null) {
            return -1;
        }
        return context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE).getInt(DOT_HOUR + key, -1);
    }

    public static int getIntValue(Context context, String key) {
        if (context == null) {
            return -1;
        }
        return context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE).getInt(key, -1);
    }

    public static boolean consumeSubscribeFlag(Context context) {
        // On the first call nothing is stored, so the default true is returned and false is saved.
        // Later calls return false until the key is set to true again.
        boolean ret = getBoolean2(context, PREFS_SUBSCRIBE, true);
        if (ret) {
            saveBooleanValue(context, PREFS_SUBSCRIBE, false);
        }
        return ret;
    }

    public static void saveKeywords(Context context, String json) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(DATA_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(KEYWORDS, json);
            editor.commit();
        }
    }

    public static String getKeywords(Context context) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(DATA_FILE, Context.MODE_PRIVATE);
            return settings.getString(KEYWORDS, null);
        }
        return null;
    }

    public static void savePushNews(Context context, List<Info> data) {
        String json = Application.getGson().toJson(data);
        savePushNewsJson(context, json);
    }

    public static long getFirstPagePullRefreshTime(Context context) {
        if (context != null)
            return getLong2(context, FIRST_PAGE_PULL_REFRESH_TIME, 0);
        return 0;
    }

    public static void saveFirstPagePullRefreshTime(Context context, long time) {
        if (context != null) {
            saveLong(context, FIRST_PAGE_PULL_REFRESH_TIME, time);
        }
    }

    public static boolean isShortcutCreated(Context context) {
        return (context != null) && getBoolean2(context, IS_SHORTCUT_CREATED, false);
    }

    public static void setShortcutCreated(Context context, boolean created) {
        if (context != null) {
            saveBooleanValue(context, IS_SHORTCUT_CREATED, created);
        }
    }

    public static int getOldVersionCode(Context context) {
        // Returns 0 when nothing is stored but -1 for a null context, so callers can tell the two
        // cases apart.
        if (context != null) {
            return context.getSharedPreferences(DATA_FILE, Context.MODE_PRIVATE).getInt(OLD_VERSION_CODE, 0);
        }
        return -1;
    }

    public static void saveOldVersionCode(Context context, int oldVersionCode) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(DATA_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(OLD_VERSION_CODE, oldVersionCode);
            editor.commit();
        }
    }

    public static ArrayList<Info> getPushNews(Context context) {
        // Returns null when nothing is stored for the current user or the JSON fails to parse.
        String push = getPushNewsJson(context);
        if (!TextUtils.isEmpty(push)) {
            try {
                return Application.getGson().fromJson(push, new InfoListTypeToken().getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static ArrayList<FavouriteInfo> getFavourites(Context context) {
        String favourites = getFavouritesJson(context);
        if (!TextUtils.isEmpty(favourites)) {
            try {
                return Application.getGson().fromJson(favourites, new FavouriteListTypeToken().getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static City defaultCity() {
        // Builds a new City on each call, marked auto. getCity uses it as its fallback.
        City city = new City();
        city.setProvince("北京");
        city.setCity("北京");
        city.setDistrict("朝阳");
        city.setCode("101010100");
        city.setCitySpell("beijing");
        city.setProvinceSpell("beijing");
        city.setAuto(true);
        return city;
    }

    public static City getCity(Context context) {
        // Requires a non-null context. The default city is returned when no city is saved or the
        // stored JSON fails to parse.
        City city = defaultCity();
        String userStr = context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE).getString(LOCAL, null);
        if (userStr != null) {
            try {
                city = Application.getGson().fromJson(userStr, City.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return city;
    }

    public static QdData getQdData(Context context) {
        // Requires a non-null context. Returns null when nothing is stored or parsing fails.
        QdData data = null;
        String userStr = context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE).getString(QD_DATA, null);
        if (!TextUtils.isEmpty(userStr)) {
            try {
                data = Application.getGson().fromJson(userStr, QdData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public static void saveCity(Context context, City city) {
        // A null city or null context writes nothing. A Gson error is caught, and nothing is
        // written then either.
        if (city == null || context == null) {
            return;
        }
        try {
            String userStr = Application.getGson().toJson(city);
            SharedPreferences preferences = context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(LOCAL, userStr);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearFavourites(Context context) {
        // Removes only the current user's favourites, since the key carries that user's id.
        removeDataKey(context, FAVOUR_NEWS + AppUtils.getUserId(context));
    }

    public static void saveFavouritesJson(Context context, String json) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(DATA_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // The key is built from the user id at call time, so a save after switching users goes
            // to the new user's entry.
            editor.putString(FAVOUR_NEWS + AppUtils.getUserId(context), json);
            editor.commit();
        }
    }

    public static String getFavouritesJson(Context context) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(DATA_FILE, Context.MODE_PRIVATE);
            return settings.getString(FAVOUR_NEWS + AppUtils.getUserId(context), null);
        }
        return null;
    }

    public static void savePushNewsJson(Context context, String json) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(DATA_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(PUSH_NEWS + AppUtils.getUserId(context), json);
            editor.commit();
        }
    }

    public static String getPushNewsJson(Context context) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(DATA_FILE, Context.MODE_PRIVATE);
            return settings.getString(PUSH_NEWS + AppUtils.getUserId(context), null);
        }
        return null;
    }

    /**
     * Key for the video dialog time, read through getLong2 and written through saveLong.
     */
    private static final String KEY_DIALOG_VIDEO_FIRST_TIME = "key_dialog_video_time";

    public static long getDialogVideoTime(Context context, long defaultVal) {
        return getLong2(context, KEY_DIALOG_VIDEO_FIRST_TIME, defaultVal);
    }

    public static void saveDialogVideoTime(Context context, long value) {
        if (context != null) {
            saveLong(context, KEY_DIALOG_VIDEO_FIRST_TIME, value);
        }
    }

    public static boolean isVideoChecked(Context context) {
        return getBoolean2(context, KEY_CHECKED_VIDEO_24, false);
    }

    public static void setVideoChecked(Context context, boolean checked) {
        if (context != null) {
            saveBooleanValue(context, KEY_CHECKED_VIDEO_24, checked);
        }
    }

    public static boolean isGifChecked(Context context) {
        return getBoolean2(context, KEY_CHECKED_GIF_24, false);
    }

    public static void setGifChecked(Context context, boolean checked) {
        if (context != null) {
            saveBooleanValue(context, KEY_CHECKED_GIF_24, checked);
        }
    }

    public static long getDialogGifTime(Context context, long defaultVal) {
        return getLong2(context, KEY_DIALOG_GIF_TIME, defaultVal);
    }

    public static void saveDialogGifTime(Context context, long value) {
        if (context != null) {
            saveLong(context, KEY_DIALOG_GIF_TIME, value);
        }
    }

    public static String getMarkInfo(Context context) {
        // Requires a non-null context. Returns null when no mark info is saved.
        SharedPreferences settings = context.getSharedPreferences(DATA_FILE, Context.MODE_PRIVATE);
        return settings.getString(KEY_MARK_INFO, null);
    }

    public static void saveMarkInfo(Context context, String info, boolean save) {
        SharedPreferences settings;
        // When save is false the key is removed and info is ignored.
        if (save) {
            settings = context.getSharedPreferences(DATA_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(KEY_MARK_INFO, info);
            editor.commit();
        } else {
            removeDataKey(context, KEY_MARK_INFO);
        }
    }

    public static long getCrashTime(Context context) {
        // Returns -1 when no crash time was saved or the context is null.
        return getLongOrDefault(context, CRASH_AT);
    }

    public static void saveCrashTime(Context context, long time) {
        saveLongValue(context, CRASH_AT, time);
    }

    public static void saveUpdateInfo(Context context, UpdateInfo updateInfo) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // Stored as JSON built by Application.toJson. A null context writes nothing.
            editor.putString(KEY_UPDATE_INFO, Application.toJson(updateInfo));
            editor.commit();
        }
    }

    public static long getTianqiUpdateTime(Context context) {

        // Returns 0 for a null context, but -1 when the context is present and no time was saved.
        long time = 0L;
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE);
            if (settings != null) {
                time = settings.getLong(KEY_TIANQI_UPDATE_TIME, -1L);
            }
        }
        return time;
    }

    public static void saveFavorEdit(final Context context, final boolean aEdit) {
        saveBooleanValue(context, KEY_FAVOR_EDIT, aEdit);
    }

    public static boolean isFavorEdit(final Context context) {
        return getBoolean2(context, KEY_FAVOR_EDIT, false);
    }
}
