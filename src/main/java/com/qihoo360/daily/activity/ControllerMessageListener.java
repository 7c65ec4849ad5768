/*
 * Click listener that asks the owning video activity to hide its controller message, whatever view
 * was clicked.
 */
package com.qihoo360.daily.activity;

import android.view.View;

class ControllerMessageListener implements View.OnClickListener {

    final VideoFullActivity owner;

    ControllerMessageListener(VideoFullActivity owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        owner.hideControllerMessage();
    }
}
