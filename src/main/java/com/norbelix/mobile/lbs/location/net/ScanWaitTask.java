/*
 * Polls on the handler for a changed cell scan before requesting. It reposts itself every 100 ms
 * and calls requestLocation as soon as isCellReady is true, or once more than 250 ms have passed
 * since startTime, so a request always follows.
 */
package com.norbelix.mobile.lbs.location.net;

import android.os.SystemClock;

import com.norbelix.mobile.lbs.support.LbsLog;

class ScanWaitTask implements Runnable {
    final NetLocator locator;
    final LocationCallback listener;
    final long startTime;

    ScanWaitTask(NetLocator netLocator, long startTime, LocationCallback listener) {
        this.locator = netLocator;
        this.startTime = startTime;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            if (locator.isCellReady(15000)) {
                if (LbsLog.enabled) {
                    LbsLog.log("qhLocation", locator.requestCount + ":wait scanTime:" + (SystemClock.elapsedRealtime() - startTime));
                }
                locator.requestLocation(listener);
            } else {
                long now = SystemClock.elapsedRealtime();
                // Example: started at 0, checks run near 100, 200 and 300 ms; at 300 ms the wait
                // exceeds 250, so the request is sent with whatever cell data exists.
                if (now - startTime > 250) {
                    if (LbsLog.enabled) {
                        LbsLog.log("qhLocation", locator.requestCount + ":wait scanTime outTime");
                    }
                    locator.requestLocation(listener);
                } else {
                    locator.handler.postDelayed(this, 100);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
