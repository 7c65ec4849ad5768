/*
 * Declares the callbacks the location service sends to one client session over Binder.
 * InnLocationListenerStub implements it on the client side, and its Proxy implements it on the
 * service side. Every method may throw RemoteException.
 */
package com.norbelix.mobile.lbs.location;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder form of LocationListener2: the service calls it for a client's session.
 */
public interface InnLocationListener extends IInterface {
   void onReceiveLocation(LocationFix location) throws RemoteException;

   void onReceiveCompass(float orientation) throws RemoteException;

   void onGpsSatelliteStatusChanged(int satellites) throws RemoteException;

   void onProviderStatusChanged(String provider, int status) throws RemoteException;

   void onProviderServiceChanged(String provider, boolean enabled) throws RemoteException;

   void onLocationError(int errorCode) throws RemoteException;
}
