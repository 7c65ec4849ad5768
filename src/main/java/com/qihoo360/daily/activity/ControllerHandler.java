/*
 * Runs delayed actions for the full-screen video screen: message 1 hides the brightness, volume
 * and controller panels, and message 2 shows a load-failure toast and hides the buffering view.
 */
package com.qihoo360.daily.activity;

import android.os.Handler;
import android.os.Message;

import com.qihoo360.daily.R;
import com.qihoo360.daily.util.ToastHelper;

import java.lang.ref.WeakReference;

class ControllerHandler extends Handler {

    /**
     * Held weakly so queued messages do not keep the activity alive; once it is collected, both
     * cases do nothing and other codes are ignored.
     */
    private WeakReference<VideoFullActivity> reference;

    public ControllerHandler(WeakReference<VideoFullActivity> reference) {
        this.reference = reference;
    }

    @Override
    public void handleMessage(Message msg) {
        VideoFullActivity owner = reference.get();

        switch (msg.what) {
        case 1:
            if (owner != null) {
                owner.hideBrightness();
                owner.hideVolume();
                owner.hideController();
            }
            break;
        case 2:
            if (owner != null) {
                ToastHelper.create(owner).showToast(R.string.tip_video_load_fail);
                owner.hideBuffer();
            }
            break;
        }
    }

};
