/*
 * Runs on the engine's handler and reports a poll with no new fix, which lets
 * updateStaticState(false) detect overdue GPS fixes.
 */
package com.norbelix.mobile.lbs.location;

class GpsPollRunnable implements Runnable {
    final GpsPollTask pollTask;

    GpsPollRunnable(GpsPollTask gpsPollTask) {
        pollTask = gpsPollTask;
    }

    @Override
    public void run() {
        try {
            pollTask.owner.updateStaticState(false);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
