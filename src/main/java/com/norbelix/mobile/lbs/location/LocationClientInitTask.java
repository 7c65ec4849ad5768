/*
 * Posted first by the LocationClient constructor, so initLocators runs on the worker thread before
 * any other task.
 */
package com.norbelix.mobile.lbs.location;

class LocationClientInitTask implements Runnable {
    final LocationClient owner;

    LocationClientInitTask(LocationClient locationClient) {
        owner = locationClient;
    }

    @Override
    public void run() {
        owner.initLocators();
    }
}
