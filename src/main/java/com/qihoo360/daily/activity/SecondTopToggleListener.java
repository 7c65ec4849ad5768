/*
 * Toggles the video controls on click, keyed on whether the top controller bar is showing.
 */
package com.qihoo360.daily.activity;

import android.view.View;

class SecondTopToggleListener implements View.OnClickListener {

    final VideoFullActivity owner;

    SecondTopToggleListener(VideoFullActivity owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        if (owner.rlControllerTop.isShown()) {
            owner.hideBrightness();
            owner.hideVolume();
            owner.hideController();
            // A null token removes every pending callback and message, so a queued hide or
            // load-failure message cannot fire later.
            owner.handler.removeCallbacksAndMessages(null);
        } else {
            owner.showController();
            owner.hideControllerMessage();
        }
    }
}
