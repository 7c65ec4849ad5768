/*
 * Thin wrappers over android.util.Log that drop every message unless Constants.logEnable is set;
 * the Error and Exception overloads also print the stack trace to standard error before logging.
 */
package com.qihoo.kd.push.utils;

import android.util.Log;

import com.qihoo.kd.push.Constants;

public class QLOG {

    public static void debug(String title, String info) {
        if (Constants.logEnable) {
            Log.d(title, info);
        }
    }

    public static void error(String title, Error e) {
        if (Constants.logEnable) {
            e.printStackTrace();
            Log.e(title, "err: " + e.toString());
        }
    }

    /**
     * Exceptions are logged at warn level, not error, with an "ex: " prefix.
     */
    public static void error(String title, Exception e) {
        if (Constants.logEnable) {
            e.printStackTrace();
            Log.w(title, "ex: " + e.toString());
        }
    }

    public static void error(String title, String info) {
        if (Constants.logEnable) {
            Log.e(title, info);
        }
    }

    public static void warn(String title, String info) {
        if (Constants.logEnable) {
            Log.w(title, info);
        }
    }
}
