/*
 * Collects user actions in one static, process-wide list and posts them together as a single JSON
 * log. Every report method builds one entry through add, which stamps it with the current time.
 * send takes a copy of the batch and empties the list while holding the lock. It then wraps the
 * copy with a device string and passes the JSON to SendLogTask. Actions kept by any screen are
 * sent by the next send call from any screen.
 */
package com.qihoo360.daily.util;

import android.app.Activity;
import android.os.Build;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.News;
import com.qihoo360.daily.task.SendLogTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the user's actions (start and exit, article clicks, views, shares and comments,
 * subscriptions, menu clicks) and sends them together to the server's log endpoint.
 */
public class ActionReporter {

    /**
     * Shared by all callers and guarded by synchronizing on the list itself; entries wait here
     * until send drains them.
     */
    private static final List<Map<String, String>> actions = new ArrayList<Map<String, String>>();

    private static void add(String action, String key, String value) {
        // LinkedHashMap keeps the keys in the order act, key, val, time in the JSON.
        Map<String, String> entry = new LinkedHashMap<String, String>();
        entry.put("act", action);
        entry.put("key", key);
        entry.put("val", value);
        entry.put("time", String.valueOf(System.currentTimeMillis()));
        synchronized (actions) {
            actions.add(entry);
        }
    }

    /**
     * Picks the identifying key: the url for Info and News, otherwise tpcid, and null for a null
     * info. Info is tested first, so an object that is both takes the Info url.
     */
    private static String keyOf(BaseInfo info) {
        if (info instanceof Info) {
            return ((Info) info).getUrl();
        }
        if (info instanceof News) {
            return ((News) info).url;
        }
        return info == null ? null : info.tpcid;
    }

    /**
     * An action on an article: 0 comment, 1 share.
     */
    public static void report(BaseInfo info, int action) {
        add("article", keyOf(info), String.valueOf(action));
    }

    /**
     * An article seen in the list of the given topic.
     */
    public static void report(BaseInfo info, String topic) {
        add("show", keyOf(info), topic);
    }

    /**
     * An app event (0 start, 1 exit) that is sent at once with everything kept so far.
     */
    public static void report(Activity activity, String type) {
        record(activity, type);
        send(activity);
    }

    public static void report(String event, String value, Activity activity) {
        // The event name is trimmed, so a null event throws a NullPointerException.
        add(event.trim(), null, value);
    }

    public static void reportClick(BaseInfo info) {
        add("click", keyOf(info), info == null ? null : info.channelId);
    }

    public static void reportSubscribe(String key, int type) {
        add("subscribe", key, String.valueOf(type));
    }

    public static void reportVisibleItems(List<? extends BaseInfo> items) {
        if (items != null) {
            for (BaseInfo info : items) {
                // A null entry in the list is still recorded, with null key and value.
                add("show", keyOf(info), info == null ? null : info.channelId);
            }
        }
    }

    /**
     * Keeps an app event: 0 start, 1 exit.
     */
    public static void record(Activity activity, String type) {
        add("app", null, type);
    }

    public static void log(String text) {
        add("log", null, text);
    }

    /**
     * Posts every kept action in one log and forgets them.
     */
    public static void send(Activity activity) {
        List<Map<String, String>> sent;
        synchronized (actions) {
            // With no activity, the kept actions are left in the list for a later send instead of
            // being dropped.
            if (actions.isEmpty() || activity == null) {
                return;
            }
            // Copying and clearing inside the lock means an action added during the upload goes
            // into the next batch rather than being lost.
            sent = new ArrayList<Map<String, String>>(actions);
            actions.clear();
        }
        Map<String, Object> log = new LinkedHashMap<String, Object>();
        log.put("device", getDeviceInfo());
        log.put("actions", sent);
        new SendLogTask(activity.getApplicationContext(), Application.toJson(log)).start(null, new Void[0]);
    }

    public static String getDeviceInfo() {
        // For example, manufacturer M, model X, release 5.0 and SDK 21 give "M X; Android 5.0
        // (21)".
        return Build.MANUFACTURER + " " + Build.MODEL + "; Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
    }
}
