/*
 * Drives one app update for a given UpdateInfo. prompt() shows the dialog, whose buttons and
 * dismissal are handled by listener objects that are handed this controller. setUpdating(true)
 * starts a background DownloadRunnable, and installApk() passes the finished file to the package
 * installer. The APK path is fixed per version code, so download, reset and install all use the
 * same file. The static downloading flag is shared by every instance, so only one download runs in
 * the process at a time.
 */
package com.qihoo360.daily.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.UpdateInfo;
import com.qihoo360.daily.widget.DialogView;

import java.io.File;
import java.util.List;

/**
 * Offers a newer version, downloads its APK with a progress notification and opens the installer.
 */
public class UpdateController {

    /**
     * True from the start of a download until it ends, fails or is reset.
     */
    public static boolean downloading;

    final Activity activity;
    final Context context;
    final UpdateInfo updateInfo;
    final String dir;
    final String fileName;
    final NotificationCompat.Builder builder;
    final NotificationManager mNotificationManager;
    PendingIntent pendingIntent;
    boolean userConfirmed;

    public UpdateController(Activity activity, UpdateInfo updateInfo) {
        this.activity = activity;
        // The application context, not the activity, is used for the notification manager and the
        // installer; this is why the install intent needs FLAG_ACTIVITY_NEW_TASK.
        this.context = activity.getApplicationContext();
        this.updateInfo = updateInfo;
        // No separator is added before "download", so the cache dir string must end in one. For
        // example, version code 42 gives daily_42.apk in that folder.
        this.dir = CommonUtils.getDailyCacheDir() + "download" + File.separator;
        this.fileName = "daily_" + updateInfo.getVersionCode() + ".apk";
        this.mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.builder = new NotificationCompat.Builder(context);
        // The notification title is set once here, for the download to reuse.
        builder.setContentTitle(context.getString(R.string.update_title, updateInfo.getVersionName()));
    }

    /**
     * Shows the update dialog. With forceUpdate 1, leaving it without updating ends the app.
     */
    public void prompt(int forceUpdate) {
        // Only the value 1 forces the update; 0, 2 or any other value gives an optional one.
        boolean force = forceUpdate == 1;
        View content = LayoutInflater.from(activity).inflate(R.layout.dialog_update, null);
        ((TextView) content.findViewById(R.id.update_title)).setText(
                activity.getString(R.string.update_title, updateInfo.getVersionName()));
        StringBuilder message = new StringBuilder();
        if (!TextUtils.isEmpty(updateInfo.getUpdateMsg())) {
            message.append(updateInfo.getUpdateMsg());
        }
        // The message is the update note followed by each content line, separated by newlines; a
        // null list or an empty note is skipped. For example, note "Fixes" and lines [a, b] give
        // "Fixes\na\nb".
        List<String> lines = updateInfo.getUpdateContent();
        if (lines != null) {
            for (String line : lines) {
                message.append(message.length() > 0 ? "\n" : "").append(line);
            }
        }
        ((TextView) content.findViewById(R.id.update_msg)).setText(message);
        DialogView dialog = new DialogView(activity, content);
        // A forced dialog can't be closed with back or an outside touch; only the buttons and the
        // dismiss listener decide what happens.
        dialog.setCancelable(!force);
        content.findViewById(R.id.update_ok).setOnClickListener(new UpdateOkListener(this, dialog));
        content.findViewById(R.id.update_later).setOnClickListener(new UpdateLaterListener(this, dialog));
        // The dismiss listener receives the force flag, so it can end the app when a forced update
        // is left.
        dialog.setOnDismissListener(new UpdateDismissListener(this, force));
        dialog.showDialog();
    }

    /**
     * true starts the download in the background (once at a time); false resets it.
     */
    public void setUpdating(boolean updating) {
        if (!updating) {
            resetDownload();
            return;
        }
        // A second call during a download does nothing, which keeps two threads from writing the
        // same file.
        if (downloading) {
            return;
        }
        downloading = true;
        // An ongoing notification can't be swiped away while the download runs.
        builder.setOngoing(true);
        new Thread(new DownloadRunnable(this)).start();
    }

    /**
     * Forgets the download and drops its partial file.
     */
    public void resetDownload() {
        // Clears the flag before deleting; delete on a missing file just returns false.
        downloading = false;
        new File(dir, fileName).delete();
    }

    /**
     * Opens the installer for the downloaded APK when it has this app's package name and signature.
     */
    public void installApk() {
        File apk = new File(dir, fileName);
        String path = apk.getAbsolutePath();
        // Refuses a missing file, one whose package name differs from this app's, or one whose
        // signature check fails; a refused file is deleted.
        if (!apk.exists() || !AppUtils.isSamePackageName(context, path) || !AppUtils.checkSignature(context, path)) {
            DebugLog.log("update apk refused: " + path);
            apk.delete();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // Needed because the installer is started from the application context rather than from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
