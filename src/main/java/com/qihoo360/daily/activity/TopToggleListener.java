/*
 * Toggles the video controls on click, keyed on whether the top controller bar is showing.
 */
package com.qihoo360.daily.activity;

import android.view.View;

class TopToggleListener implements View.OnClickListener {

    final VideoFullActivity owner;

    TopToggleListener(VideoFullActivity owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        if (owner.rlControllerTop.isShown()) {
            owner.hideBrightness();
            owner.hideVolume();
            owner.hideController();
            // A null token drops every pending callback and message, so nothing queued fires after
            // the manual hide.
            owner.handler.removeCallbacksAndMessages(null);
        } else {
            owner.showController();
            owner.hideControllerMessage();
        }
    }
}
