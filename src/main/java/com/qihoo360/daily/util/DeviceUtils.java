/*
 * Answers platform questions by comparing Build.VERSION.SDK_INT with the version codes of the
 * Android release that introduced a feature. Several methods are aliases that return another
 * method's answer, so changing hasHoneycomb changes four of them. The proxy test reads the JVM's
 * http.proxyHost property. The network test uses the Application instance, so callers need no
 * Context.
 */
package com.qihoo360.daily.util;

import android.os.Build;
import android.text.TextUtils;

import com.qihoo360.daily.activity.Application;

/**
 * Checks of the platform version and of the device's features.
 */
public final class DeviceUtils {

    public static boolean hasHoneycomb() {
        // Honeycomb is API level 11.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isHoneycombOrLater() {
        return hasHoneycomb();
    }

    public static boolean hasJellyBean() {
        // Jelly Bean is API level 16.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isKitKatOrLater() {
        // KitKat is API level 19.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * SharedPreferences take MODE_MULTI_PROCESS from Honeycomb on.
     */
    public static boolean supportsMultiProcess() {
        return hasHoneycomb();
    }

    public static boolean useMultiProcessMode() {
        return supportsMultiProcess();
    }

    /**
     * BitmapFactory decodes WebP from Ice Cream Sandwich on.
     */
    public static boolean isWebpSupported() {
        // Ice Cream Sandwich is API level 14.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Devices whose WebView has the Honeycomb members (zoom controls display, removable
     * JavaScript interfaces) that the detail screens switch off.
     */
    public static boolean isSpecialDevice() {
        return hasHoneycomb();
    }

    /**
     * The local music proxy is bypassed while the system routes HTTP through a proxy of its own.
     */
    public static boolean isProxyDisabled() {
        // An empty or missing property counts as no proxy.
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }

    public static boolean isNetworkAvailable() {
        return CommonUtils.isNetworkAvailable(Application.getInstance());
    }
}
