package com.qihoo.psdk;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Stand-in for the push SDK (its servers and client service can't be had). init and setAlias
 * record the registration; deliver hands the app one pass-through payload the way the SDK does:
 * a broadcast carrying the SDK's envelope {"id","content"} under "KEY_MESSAGE_DATA".
 */
public class QPushAgent {

    public static final String ACTION_PAYLOAD = "com.qihoo.psdk.action.PAYLOAD";

    private static String alias;
    private static boolean initialized;
    private static int seq;

    public static void init(Context context) {
        initialized = true;
    }

    public static void setAlias(Context context, String value) {
        alias = value;
    }

    public static String getAlias() {
        return alias;
    }

    /** Sends content (the app's JSON message) to the app's payload receiver; false before init. */
    public static boolean deliver(Context context, String content) {
        if (!initialized) {
            return false;
        }
        try {
            JSONObject meta = new JSONObject();
            meta.put("id", String.valueOf(++seq));
            meta.put("content", content);
            Intent intent = new Intent(ACTION_PAYLOAD);
            intent.setPackage(context.getPackageName());
            intent.putExtra("KEY_MESSAGE_DATA", meta.toString());
            context.sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
