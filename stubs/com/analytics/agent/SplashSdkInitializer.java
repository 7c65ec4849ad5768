package com.analytics.agent;

import android.util.Log;

/**
 * Stand-in for the page-analytics SDK (outside code that can't be had). Called members only; page
 * starts and ends are written to the log.
 */
public class SplashSdkInitializer {

    public static void onPageStart(String pageName) {
        Log.d("analytics", "page start " + pageName);
    }

    public static void onPageEnd(String pageName) {
        Log.d("analytics", "page end " + pageName);
    }
}
