/*
 * Binder interface the client calls on LocationService: configure passes the ids and debug flag
 * after connecting, while startLocating, requestLocation and stopLocating each act on one session
 * id, with events returning through the given listener.
 */
package com.norbelix.mobile.lbs.location;

import android.os.IInterface;
import android.os.RemoteException;

public interface ILocationService extends IInterface {
   void configure(String userId, String key, String channel, boolean debug) throws RemoteException;

   int requestLocation(String sessionId) throws RemoteException;

   void startLocating(LocationConfig option, String sessionId, InnLocationListener callback) throws RemoteException;

   void stopLocating(String sessionId) throws RemoteException;
}
