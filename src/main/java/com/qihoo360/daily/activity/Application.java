package com.qihoo360.daily.activity;

import com.google.gson.Gson;
import com.qihoo360.daily.util.CrashHandler;
import com.qihoo360.daily.util.DebugLog;

/**
 * The app's process-wide state: the instance that the code reaches as a Context, and one shared Gson.
 */
public class Application extends android.app.Application {

    private static Application instance;
    private static final Gson GSON = new Gson();

    public static Application getInstance() {
        return instance;
    }

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CrashHandler.getInstance().init(this);
    }

    public void onPageLoadFinished(String url) {
        DebugLog.log("page loaded: " + url);
    }

    public void onPageLoadFailed(String url) {
        DebugLog.log("page failed: " + url);
    }

    public void onPageClose(String url) {
        DebugLog.log("page closed: " + url);
    }
}
