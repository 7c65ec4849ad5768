package com.qihoo360.daily.util;

/**
 * Download callbacks. A cancelled download ends with onCancel and no onFinish, and onProgress may
 * report values outside 0 to 100.
 */
public interface DownloadListener2 {
    void onStart();
    void onProgress(int progress);
    void onFinish();
    void onError();
    void onCancel();
}
