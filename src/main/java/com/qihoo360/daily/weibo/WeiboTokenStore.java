/*
 * Keeps the Weibo access token in the weibo_android SharedPreferences file: uid and token are
 * Base64-encoded and the expiry is stored as a long. readToken also moves the old plain-text
 * layout, found by its uid key, by clearing the file and saving the token again in encoded form.
 * All three methods choose multi-process or private mode through DeviceUtils, so they open the
 * file the same way.
 */
package com.qihoo360.daily.weibo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.qihoo360.daily.util.DeviceUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class WeiboTokenStore {

    @SuppressLint("InlinedApi")
    public static Oauth2AccessToken readToken(Context context) {
        if (context == null) {
            return null;
        }

        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        SharedPreferences pref;
        if (DeviceUtils.useMultiProcessMode()) {
            pref = context.getSharedPreferences("weibo_android", Context.MODE_MULTI_PROCESS);
        } else {
            pref = context.getSharedPreferences("weibo_android", Context.MODE_PRIVATE);
        }

        // A uid key marks the old plain layout. The current layout stores key_uid instead.
        if (pref.contains("uid")) {
            // 旧格式的明文存储，读出后清空并以 Base64 格式重新保存
            accessToken.setUid(pref.getString("uid", ""));
            accessToken.setToken(pref.getString("access_token", ""));
            accessToken.setExpiresTime(pref.getLong("expires_in", 0));
            // Clearing must come before saving. saveToken alone would leave the old uid key, and
            // the next read would treat the file as old again.
            clearToken(context);
            // If the old values are empty, saveToken returns early, so the file stays empty and
            // later reads return null. This call still returns the token built from the old
            // values.
            saveToken(context, accessToken);
        } else {
            String uid = pref.getString("key_uid", "");
            String token = pref.getString("access_token", "");
            // An empty uid or token means nothing usable is stored, so the method returns null
            // instead of a token with blank fields.
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
                accessToken = null;
            } else {
                // Decoding uses the platform default charset, matching getBytes in saveToken.
                // Base64.decode throws IllegalArgumentException on malformed input.
                accessToken.setUid(new String(Base64.decode(uid, Base64.DEFAULT)));
                accessToken.setToken(new String(Base64.decode(token, Base64.DEFAULT)));
                accessToken.setExpiresTime(pref.getLong("expires_in", 0));
            }
        }
        return accessToken;
    }

    @SuppressLint("InlinedApi")
    public static void saveToken(Context context, Oauth2AccessToken accessToken) {
        // A null or incomplete token is not written, so any token stored earlier stays in place.
        if (context == null || accessToken == null
                || TextUtils.isEmpty(accessToken.getUid())
                || TextUtils.isEmpty(accessToken.getToken())) {
            return;
        }

        SharedPreferences pref;
        if (DeviceUtils.useMultiProcessMode()) {
            pref = context.getSharedPreferences("weibo_android", Context.MODE_MULTI_PROCESS);
        } else {
            pref = context.getSharedPreferences("weibo_android", Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = pref.edit();
        // Example: uid "12345" is stored as "MTIzNDU=" followed by a newline, because
        // Base64.DEFAULT wraps its output. Base64.decode in readToken accepts that form.
        editor.putString("key_uid",
                Base64.encodeToString(accessToken.getUid().getBytes(), Base64.DEFAULT));
        editor.putString("access_token",
                Base64.encodeToString(accessToken.getToken().getBytes(), Base64.DEFAULT));
        editor.putLong("expires_in", accessToken.getExpiresTime());
        // commit writes before returning, so a readToken right after sees the new values.
        editor.commit();
    }

    @SuppressLint("InlinedApi")
    public static void clearToken(Context context) {
        if (context == null) {
            return;
        }

        SharedPreferences pref;
        if (DeviceUtils.useMultiProcessMode()) {
            pref = context.getSharedPreferences("weibo_android", Context.MODE_MULTI_PROCESS);
        } else {
            pref = context.getSharedPreferences("weibo_android", Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = pref.edit();
        // Removes every key in the file, covering both the old and the current layout.
        editor.clear();
        editor.commit();
    }
}
