/*
 * Appends the parameters common to every request to a caller's list; it adds, never replaces, so
 * calling it twice on one list duplicates each pair.
 */
package com.qihoo360.daily.net;

import android.content.Context;
import android.os.Build;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.util.AppUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Request parameters that every call to the app's server carries.
 */
public class AppConstants {

    public static final String OS = "android";

    /**
     * Adds the platform, OS version, device model, network type and distribution channel.
     */
    public static void addCommonParams(List<NameValuePair> params) {
        Context context = Application.getInstance();
        params.add(new BasicNameValuePair("os", OS));
        // The SDK level as text, for example "19" on API level 19.
        params.add(new BasicNameValuePair("osv", String.valueOf(Build.VERSION.SDK_INT)));
        params.add(new BasicNameValuePair("model", Build.MODEL));
        // Before the Application instance exists only os, osv and model are sent; network type and
        // channel need a Context.
        if (context != null) {
            params.add(new BasicNameValuePair("net", AppUtils.getNetworkType(context)));
            params.add(new BasicNameValuePair("ch", AppUtils.getUmengChannel(context)));
        }
    }
}
