/*
 * Runs a single call, com.b.a.a_2.a with the stored context, on BaseNetTask's background path. Any
 * exception from that call is printed, and the task still returns null.
 */
package com.qihoo360.daily.util;

import android.content.Context;

import com.qihoo360.daily.task.BaseNetTask;

final class ClearCacheTask extends BaseNetTask<Void, Void, Void> {

    final Context context;

    ClearCacheTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            com.b.a.a_2.a(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
