/*
 * Fires on the Timer thread at the request interval and, while the locator runs, moves the work to
 * the handler thread through StartRequestTask.
 */
package com.norbelix.mobile.lbs.location.net;

import java.util.TimerTask;

class RequestTimerTask extends TimerTask {
    final NetLocator locator;

    RequestTimerTask(NetLocator netLocator) {
        this.locator = netLocator;
    }

    @Override
    public void run() {
        if (locator.running) {
            StartRequestTask startRequestTask = new StartRequestTask(this);
            locator.handler.post(startRequestTask);
        }
    }
}
