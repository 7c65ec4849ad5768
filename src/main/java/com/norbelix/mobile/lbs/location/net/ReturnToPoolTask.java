/*
 * Resets a finished NetworkLocator and appends it to the locator's taskPool on the handler thread,
 * where obtainTask takes pooled tasks from the front.
 */
package com.norbelix.mobile.lbs.location.net;

class ReturnToPoolTask implements Runnable {
    final NetworkLocator task;
    final NetLocator locator;

    ReturnToPoolTask(NetLocator netLocator, NetworkLocator networkLocator) {
        this.locator = netLocator;
        this.task = networkLocator;
    }

    @Override
    public void run() {
        try {
            task.reset();
            locator.taskPool.add(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
