package com.sina.weibo.sdk.utils;

/**
 * Stand-in for the Weibo SDK's log switch (a sign-in service that can't be had here). The stand-in
 * logs nothing either way.
 */
public class LogUtil {

    public static boolean sIsLogEnable = false;

    public static void enableLog() {
        sIsLogEnable = true;
    }

    public static void disableLog() {
        sIsLogEnable = false;
    }
}
