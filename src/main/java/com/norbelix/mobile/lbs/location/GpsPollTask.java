/*
 * Fires on the Timer's background thread and moves onto the engine's handler by posting a
 * GpsPollRunnable.
 */
package com.norbelix.mobile.lbs.location;

import java.util.TimerTask;

class GpsPollTask extends TimerTask {
    final LocationEngine owner;

    @Override
    public void run() {
        owner.handler.post(new GpsPollRunnable(this));

    }

    GpsPollTask(LocationEngine locationEngine) {
        owner = locationEngine;
    }
}
