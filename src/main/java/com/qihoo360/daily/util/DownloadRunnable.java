/*
 * Downloads the owner's update APK to dir + fileName, which are joined without a separator.
 * Progress is reported through a NotificationProgressCallback, which reaches the owner through
 * this object.
 */
package com.qihoo360.daily.util;

class DownloadRunnable implements Runnable {
    final UpdateController owner;

    DownloadRunnable(UpdateController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FileDownloader downloader = new FileDownloader();
        downloader.download(owner.updateInfo.getApkURL(), owner.dir + owner.fileName,
                          new NotificationProgressCallback(this));
    }
}
