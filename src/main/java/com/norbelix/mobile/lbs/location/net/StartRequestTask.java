/*
 * Runs on the handler for each timer tick and calls scheduleRequest with no listener, so any
 * result reaches the registered listeners through the throttling in notifyListeners.
 */
package com.norbelix.mobile.lbs.location.net;

import com.norbelix.mobile.lbs.support.LbsLog;

class StartRequestTask implements Runnable {
    final RequestTimerTask timerTask;

    StartRequestTask(RequestTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        try {
            if (LbsLog.enabled) {
                LbsLog.log("qhLocation", timerTask.locator.requestCount + "start request");
            }
            timerTask.locator.scheduleRequest((LocationCallback) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
