/*
 * Forwards each compass reading to the owning LocationEngine's updateCompassHeading, printing and
 * swallowing any exception so the sensor callback never throws.
 */
package com.norbelix.mobile.lbs.location;

class CompassForwarder implements CompassListener {
    final LocationEngine owner;

    @Override
    public void onCompassChanged(float value) {
        try {
            owner.updateCompassHeading(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    CompassForwarder(LocationEngine locationEngine) {
        owner = locationEngine;
    }
}
