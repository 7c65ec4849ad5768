/*
 * Handles dismissal of the update dialog. For a forced update the user did not accept, it resets a
 * pref, calls com.f.a.g.d and kills its own process.
 */
package com.qihoo360.daily.util;

import android.content.DialogInterface;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.prefs.AppPrefs;

class UpdateDismissListener implements DialogInterface.OnDismissListener {
    final UpdateController owner;
    final boolean forceUpdate;

    UpdateDismissListener(UpdateController owner, boolean forceUpdate) {
        this.owner = owner;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // 强制更新时，要杀进程
        if (forceUpdate && !owner.userConfirmed) {
            AppPrefs.resetDotHour(owner.context, 0);
            com.f.a.g.d(Application.getInstance());
            // killProcess ends the app at once, so the pref write and the call above must come
            // first.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
