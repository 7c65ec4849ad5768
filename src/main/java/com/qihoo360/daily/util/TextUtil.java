/*
 * Treats null, empty and the literal string "null" as empty.
 */
package com.qihoo360.daily.util;

import android.text.TextUtils;

public class TextUtil {

    public static boolean isNullOrEmpty(String text) {
        return TextUtils.isEmpty(text) || "null".equals(text);
    }
}
