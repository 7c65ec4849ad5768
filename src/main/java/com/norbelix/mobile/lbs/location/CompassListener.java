/*
 * Receives one float reading per compass change; CompassForwarder implements it for
 * LocationEngine.
 */
package com.norbelix.mobile.lbs.location;

interface CompassListener {
    void onCompassChanged(float value);
}
