/*
 * Starts an update check and acts on the reply. When the server's version code is above the
 * installed one, it notifies the listener and saves the info. From the index or settings screens,
 * it also shows the update prompt.
 */
package com.qihoo360.daily.util;

import android.app.Activity;

import com.qihoo360.daily.activity.IndexActivity;
import com.qihoo360.daily.activity.SettingsActivity;
import com.qihoo360.daily.model.UpdateInfo;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.task.UpdateCheckTask;

public class UpdateChecker extends HttpCallback {
    private Activity activity;

    private UpdateCheckCallback checkListener;

    public UpdateChecker(Activity activity) {
        super();
        this.activity = activity;
    }

    public void checkUpdate() {
        new UpdateCheckTask(activity).start(this);
    }

    @Override
    public void onNetRequest(int reqTag, Object data) {
        // Data of any type other than UpdateInfo throws ClassCastException here; null passes the
        // cast and is ignored below.
        final UpdateInfo updateInfo = (UpdateInfo)data;
        handleUpdateInfo(reqTag, updateInfo);
    }

    public void handleUpdateInfo(int reqTag, UpdateInfo updateInfo) {
        if (updateInfo == null || activity == null || activity.isFinishing()) {
            return;
        }
        int localVerCode = AppUtils.getVersionCode(activity);
        if (localVerCode < 0) {
            return;
        }
        // Only a strictly greater code counts: local 10 with server 11 prompts, while server 10
        // does nothing.
        if (updateInfo.getVersionCode() > localVerCode) {
            if (checkListener != null) {
                checkListener.checkOver(updateInfo);
            }
            AppPrefs.saveUpdateInfo(activity, updateInfo);
            if (activity instanceof IndexActivity || activity instanceof SettingsActivity) {
                new UpdateController(activity, updateInfo).prompt(updateInfo.getForceUpdate());
            }
        }
    }

    public void setCheckListener(UpdateCheckCallback checkListener) {
        this.checkListener = checkListener;
    }
}
