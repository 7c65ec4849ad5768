package com.f.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's facade (outside code that can't be had here). It keeps the
 * members the app calls: events are written to the log only; nothing is sent anywhere.
 */
public class g {

    private static final String TAG = "analytics";
    private static boolean debug;
    private static boolean catchCrashes;

    /** Event with the given id (onEvent). */
    public static void a(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    /** Session start for the given context. */
    public static void c(Context context) {
        Log.d(TAG, "start " + (context == null ? null : context.getPackageName()));
    }

    /** Debug switch. */
    public static void a(boolean enabled) {
        debug = enabled;
    }

    /** Crash-catching switch. */
    public static void b(boolean enabled) {
        catchCrashes = enabled;
    }

    /** Called before the app kills its own process. */
    public static void d(Context context) {
        Log.d(TAG, "kill process");
    }
}
