/*
 * Mirrors InnLocationListener's six callbacks with the same arguments, but without
 * RemoteException, so it can be implemented outside Binder.
 */
package com.norbelix.mobile.lbs.location;

/**
 * Receives a client's location events: fixes, compass, GPS satellites and status, and errors.
 */
public interface LocationListener2 {
   void onReceiveLocation(LocationFix location);

   void onReceiveCompass(float orientation);

   void onGpsSatelliteStatusChanged(int satellites);

   void onProviderStatusChanged(String provider, int status);

   void onProviderServiceChanged(String provider, boolean enabled);

   void onLocationError(int errorCode);
}
