/*
 * Delegates each question to AppSettings, so it reads storage on every call and reflects a switch
 * change at once.
 */
package com.qihoo360.daily.prefs;

import android.content.Context;

/**
 * Whether a push notification plays a sound or vibrates: the tone and vibration switches of the
 * settings screen.
 */
public class NotificationSettings {

    public static boolean isSoundEnabled(Context context) {
        return AppSettings.isTone(context);
    }

    public static boolean isVibrateEnabled(Context context) {
        return AppSettings.isVirbate(context);
    }
}
