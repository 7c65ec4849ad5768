/*
 * Static logging hooks used across the utilities; each accepts a message, one also a tag, and as
 * written discards it.
 */
package com.qihoo360.daily.util;

/**
 * 调试日志工具类
 * 
 */
public class DebugLog {

    public static final String TAG = DebugLog.class.getSimpleName();

    public static void log(String msg) {
    }

    public static void logTagged(String tag, String msg) {
    }

    public static void logError(String message) {
    }
}
