/*
 * Sets up the process in onCreate: it stores the instance for static access, installs the crash
 * handler, builds the single Picasso, and broadcasts START_PUSH to the push receiver. getInstance
 * returns null until onCreate has run. The page-load methods only write to the debug log.
 */
package com.qihoo360.daily.activity;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.qihoo360.daily.prefs.AppSettings;
import com.qihoo360.daily.receiver.WakeUpPushReceiver;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.CrashHandler;
import com.qihoo360.daily.util.DebugLog;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.io.IOException;

/**
 * The app's process-wide state: the instance that the code reaches as a Context, and one shared Gson.
 */
public class Application extends android.app.Application {

    private static Application instance;
    /**
     * Gson is thread-safe, so this one instance serves every caller and thread.
     */
    private static final Gson GSON = new Gson();
    /** The one Picasso that every Picasso.with gives back, set up by the first onCreate of the process. */
    private static Picasso picasso;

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
        // Assigned first, so static callers, the image downloader below included, find it from
        // here on.
        instance = this;
        CrashHandler.getInstance().init(this);
        // Picasso.setSingletonInstance throws once a singleton already exists, so the static guard
        // builds and installs it at most once per process.
        if (picasso == null) {
            picasso = new Picasso.Builder(this).downloader(new OkHttpDownloader(this) {
                @Override
                public Response load(Uri uri, int networkPolicy) throws IOException {
                    // image mode on mobile data: pictures come from the disk cache only (4 is
                    // NetworkPolicy.OFFLINE, whose index Picasso keeps to itself)
                    boolean textOnly = AppSettings.isImgMode(instance) && CommonUtils.isMobileConnected(instance);
                    return super.load(uri, textOnly ? 4 : networkPolicy);
                }
            }).build();
            Picasso.setSingletonInstance(picasso);
        }
        // registers the push and sets its alarm without waiting for a reboot
        sendBroadcast(new Intent(this, WakeUpPushReceiver.class).setAction("START_PUSH"));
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
