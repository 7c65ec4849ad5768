/*
 * Stores the queue as JSON under one key. A caller reads it with getHistory, adds or drops
 * entries, and must serialize the queue itself before handing the text to saveHistory.
 */
package com.qihoo360.daily.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.qihoo360.daily.activity.Application;

import java.util.LinkedList;
import java.util.Queue;

/**
 * The texts of the last pushes shown, kept as a JSON array in the settings file so that a repeated
 * push is not shown twice.
 */
public class PushHistory {
    private static final String KEY = "push_history";

    /**
     * The stored queue, oldest first; empty when nothing is stored or the text does not parse.
     */
    public static Queue<String> getHistory(Context context) {
        String json = AppPrefs.getSetting(context, KEY);
        if (!TextUtils.isEmpty(json)) {
            try {
                // The TypeToken carries the generic type that erasure would lose; asking for
                // LinkedList makes Gson build a concrete list that also satisfies Queue.
                Queue<String> history = Application.getGson().fromJson(json, new TypeToken<LinkedList<String>>() {
                }.getType());
                // The stored text "null" parses to null rather than throwing, and is treated like
                // nothing stored.
                if (history != null) {
                    return history;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A fresh empty queue on every miss, so a caller may change what it gets back without
        // touching the stored copy.
        return new LinkedList<String>();
    }

    /**
     * Takes already serialized JSON, not a queue; text that does not parse as a string list will
     * read back as empty.
     */
    public static void saveHistory(Context context, String json) {
        AppPrefs.saveStringValue(context, KEY, json);
    }
}
