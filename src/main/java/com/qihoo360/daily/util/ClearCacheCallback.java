/*
 * Receives the result of the image save started by ClearCacheDialog and shows a toast on that
 * dialog's activity: a non-null file path means the download succeeded and null means it failed.
 * onNetRequest casts the result to a String and delegates.
 */
package com.qihoo360.daily.util;

import com.qihoo360.daily.R;
import com.qihoo360.daily.net.HttpCallback;

class ClearCacheCallback extends HttpCallback {
    final ClearCacheDialog dialog;
    ClearCacheCallback(ClearCacheDialog dialogKey){
        dialog = dialogKey;
    }

    public void onDownloadResult(int requestCode, String filePath) {
        if (null != filePath) {
            ToastHelper.create(dialog.activity).showToast(R.string.pic_downloaded);
        } else {
            ToastHelper.create(dialog.activity).showToast(R.string.pic_download_failed);
        }
    }

    @Override
    public void onNetRequest(int requestCode, Object result) {
        onDownloadResult(requestCode, (String) result);
    }
}
