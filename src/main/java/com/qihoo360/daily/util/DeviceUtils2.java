/*
 * Static device helpers. getSerialNumber reads the ro.serialno system property through reflection
 * on the hidden SystemProperties class. The screen methods report width and height in pixels from
 * the default display's metrics, with fixed fallbacks.
 */
package com.qihoo360.daily.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Method;

public final class DeviceUtils2 {

    /**
     * 获取设备序列号
     */
    public static String getSerialNumber() {
        String serial = "";
        try {
            // SystemProperties is not public API, so it is reached by reflection. Any failure
            // returns the empty serial.
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method getMethod = systemProperties.getMethod("get", new Class[]{String.class});
            Object[] args = new Object[1];
            args[0] = "ro.serialno";
            // The receiver argument is the Class object, which invoke ignores for a static method.
            String str = (String) getMethod.invoke(systemProperties, args);
            return str;
        } catch (Exception ignore) {
            // ignored
        }
        return serial;
    }

    /**
     * 获取屏幕宽度
     */
    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);

        int width = mDisplayMetrics.widthPixels;
        // A null context yields 0, while a non-positive reading falls back to 720 px. A result of
        // 0 therefore means no context was given.
        return width > 0 ? width : 720;
    }

    /**
     * 获取屏幕高度
     */
    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        int height = mDisplayMetrics.heightPixels;
        // Same rule as the width, with 1280 px as the fallback height.
        return height > 0 ? height : 1280;
    }

}
