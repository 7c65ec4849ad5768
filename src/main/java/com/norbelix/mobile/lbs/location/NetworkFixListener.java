/*
 * Receives network fixes and errors from NetLocator for one LocationEngine. Each fix is copied
 * into the engine's reused networkFix before deliverLocation decides whether to pass it on.
 */
package com.norbelix.mobile.lbs.location;

import com.norbelix.mobile.lbs.location.net.LocationCallback;

class NetworkFixListener extends LocationCallback {
    final LocationEngine owner;

    @Override
    public void onLocation(LocationFix fix) {
        try {
            // Because && binds tighter than ||, a fix is dropped only when both coordinates are
            // zero, not when just one is.
            if (owner.callback == null || fix.getLongitude() == 0 && fix.getLatitude() == 0)
                return;
            if (owner.networkFix == null) {
                owner.networkFix = new LocationFix(fix);
            } else {
                owner.networkFix.copyFrom(fix);
            }
            owner.deliverLocation();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(int errorCode) {
        try {
            // Network errors are withheld while GPS is valid.
            if (owner.callback == null || owner.gpsValid) {
                return;
            }
            owner.callback.onLocationError(errorCode);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    NetworkFixListener(LocationEngine locationEngine) {
        owner = locationEngine;
    }
}
