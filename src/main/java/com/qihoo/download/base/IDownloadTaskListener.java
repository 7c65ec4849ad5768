/*
 * Callback for AbsDownloadTask progress. Each method receives the task, which the listener queries
 * for details.
 */
package com.qihoo.download.base;

/**
 * Hears a download task's progress: size, speed and status changes.
 */
public interface IDownloadTaskListener {
    void onTaskDownloadSizeChanged(AbsDownloadTask task);

    void onTaskSpeedSizeChanged(AbsDownloadTask task);

    void onTaskStatusChanged(AbsDownloadTask task);
}
