/*
 * Stores and reads string values in one private SharedPreferences file; writes use commit, so each
 * set call blocks until the value is written.
 */
package com.qihoo.kd.push.utils;

import android.content.Context;

public class QPreference {
    private static final String PERFERENCES_NAME = "qihoo_kd_data";

    public static void setPreference(Context ctx, String key, String value) {
        ctx.getSharedPreferences(PERFERENCES_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(key, value)
                .commit();
    }

    public static String getPreference(Context ctx, String key, String defvalue) {
        return ctx.getSharedPreferences(PERFERENCES_NAME, Context.MODE_PRIVATE).getString(key, defvalue);
    }
}
