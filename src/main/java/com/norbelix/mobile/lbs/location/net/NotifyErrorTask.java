/*
 * Runs on the locator's handler and passes one status code to each registered listener's onError
 * in list order; an exception stops the remaining listeners and is only printed.
 */
package com.norbelix.mobile.lbs.location.net;

class NotifyErrorTask implements Runnable {
    final NetLocator locator;
    final int statusCode;

    NotifyErrorTask(NetLocator netLocator, int statusCode) {
        this.locator = netLocator;
        this.statusCode = statusCode;
    }

    @Override
    public void run() {
        try {
            for (int i = 0; i < locator.listeners.size(); i++) {
                LocationCallback listener = locator.listeners.get(i);
                listener.onError(statusCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
