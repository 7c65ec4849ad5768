/*
 * Adapts Android GPS provider callbacks onto a LocationEngine. Each fix goes to onGpsFix. Provider
 * enable and disable both notify the engine's callback and set GPS validity, while status changes
 * only set validity. Every callback catches and prints its exceptions, so nothing propagates back
 * into LocationManager.
 */
package com.norbelix.mobile.lbs.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

import com.norbelix.mobile.lbs.support.LbsLog;

class GpsLocationListener implements LocationListener {
    final LocationEngine owner;

    GpsLocationListener(LocationEngine locationEngine) {
        owner = locationEngine;
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            LbsLog.log("qhLocation", "onReceiveGpsLoc");
            // The raw Location is handed over as is, and onGpsFix may rewrite its coordinates in
            // place.
            owner.onGpsFix(location);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (LbsLog.enabled) {
            LbsLog.log("qhLocation", "onProviderDisabled--disable" + provider);
        }
        try {
            // The callback is told before validity changes, because setGpsValid may re-register
            // GPS and network requests in Fused mode.
            owner.notifyProviderService(false);
            owner.setGpsValid(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        if (LbsLog.enabled) {
            LbsLog.log("qhLocation", "onProviderEnabled--enable" + provider);
        }
        try {
            owner.notifyProviderService(true);
            owner.setGpsValid(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        try {
            switch (status) {
            case LocationProvider.OUT_OF_SERVICE:// 当前GPS状态为服务区外状态
                LbsLog.log("qhLocation", "onStatusChanged--当前GPS状态为服务区外状态");
                owner.setGpsValid(false);
                break;

            // A temporary outage only logs, so gpsValid keeps its previous value; OUT_OF_SERVICE,
            // by contrast, clears it.
            case LocationProvider.TEMPORARILY_UNAVAILABLE:// 当前GPS状态为暂停服务状态
                LbsLog.log("qhLocation", "onStatusChanged--当前GPS状态为暂停服务状态");
                break;
            case LocationProvider.AVAILABLE:// 当前GPS状态为可见状态
                LbsLog.log("qhLocation", "onStatusChanged--当前GPS状态为可见状态");
                owner.setGpsValid(true);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
