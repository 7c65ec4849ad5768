package com.qihoo360.daily.util;

/**
 * Download callbacks. onFinish follows onCancel when the loop is cancelled, and onProgress may
 * report values outside 0 to 100.
 */
public interface DownloadListener2 {
    void onStart();
    void onProgress(int progress);
    void onFinish();
    void onError();
    void onCancel();
}
