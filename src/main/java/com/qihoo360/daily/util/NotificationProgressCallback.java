/*
 * Mirrors download progress in notification 0 by mutating the owner's shared builder and reposting
 * it on every callback. The start, progress and finish callbacks update the bar and text. Finish,
 * error and cancel all clear UpdateController.downloading, and cancel touches nothing else.
 */
package com.qihoo360.daily.util;

import android.app.PendingIntent;
import android.content.Intent;

import com.qihoo360.daily.activity.NotificationActivity;

class NotificationProgressCallback implements DownloadListener2 {
    final DownloadRunnable runnable;

    NotificationProgressCallback(DownloadRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onStart() {
        runnable.owner.builder.setSmallIcon(android.R.drawable.stat_sys_download);
        // A max of 100 makes progress a percentage, and indeterminate false keeps a fixed bar.
        runnable.owner.builder.setProgress(100, 0, false);
        runnable.owner.builder.setContentText("正在下载" + runnable.owner.updateInfo.getVersionName() + "版本," + "完成" + "0" + "%");
        runnable.owner.mNotificationManager.notify(0, runnable.owner.builder.build());
    }

    @Override
    public void onProgress(int progress) {
        runnable.owner.builder.setProgress(100, progress, false);
        runnable.owner.builder.setContentText("正在下载" + runnable.owner.updateInfo.getVersionName() + "版本," + "完成" + progress + "%");
        runnable.owner.mNotificationManager.notify(0, runnable.owner.builder.build());
    }

    @Override
    public void onFinish() {
        UpdateController.downloading = false;
        // setProgress(0, 0, false) removes the bar from the finished notification.
        runnable.owner.builder.setContentText(runnable.owner.updateInfo.getVersionName() + "," + "下载完成").setProgress(0, 0, false);
        runnable.owner.builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        runnable.owner.mNotificationManager.notify(0, runnable.owner.builder.build());

        // The done state is posted before installApk runs, and the notification is cancelled only
        // after that call returns.
        runnable.owner.installApk();
        runnable.owner.mNotificationManager.cancel(0);
    }

    @Override
    public void onError() {
        UpdateController.downloading = false;
        runnable.owner.resetDownload();
        // The old notification is cancelled and a new one is posted under the same id. Because
        // ongoing is set to false, the user can swipe the new one away.
        runnable.owner.mNotificationManager.cancel(0);
        runnable.owner.setUpdating(false);
        runnable.owner.builder.setProgress(100, 0, false);
        runnable.owner.builder.setOngoing(false);
        runnable.owner.builder.setContentText("下载失败,点击重新下载");
        Intent it = new Intent(runnable.owner.context, NotificationActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        it.putExtra("EXTRA_DOWNLOAD", runnable.owner.updateInfo);
        // Request code 1 with FLAG_UPDATE_CURRENT makes a repeated error reuse the same
        // PendingIntent, carrying the latest update info as its extra. Tapping the notification
        // opens NotificationActivity.
        runnable.owner.pendingIntent = PendingIntent.getActivity(runnable.owner.context, 1, it, PendingIntent.FLAG_UPDATE_CURRENT);
        runnable.owner.builder.setContentIntent(runnable.owner.pendingIntent);
        runnable.owner.mNotificationManager.notify(0, runnable.owner.builder.build());
    }

    @Override
    public void onCancel() {
        UpdateController.downloading = false;
    }
}
