/*
 * Saves one BaseInfo when run: it serialises the whole object with the application's Gson into its
 * json field, then updates its row through SqliteDao using the given keys and values. It does its
 * work on whatever thread calls run.
 */
package com.qihoo360.daily.adapter2;

import android.content.Context;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.db.SqliteDao;
import com.qihoo360.daily.model.BaseInfo;

final class SaveInfoRunnable implements Runnable {
    final BaseInfo info;
    final Context context;
    final String[] keys;
    final String[] values;

    SaveInfoRunnable(BaseInfo info, Context context, String[] keys, String[] values) {
        this.info = info;
        this.context = context;
        this.keys = keys;
        this.values = values;
    }

    @Override
    public void run() {
        // The json field is set before the update, so the row gets the object's current state.
        info.json = Application.getGson().toJson(info);
        new SqliteDao<BaseInfo>(context).updateRow(info, BaseInfo.class, keys, values);
    }
}
