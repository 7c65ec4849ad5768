/*
 * Connects a LocationClient2 to LocationService: on connect it stores the service interface,
 * configures it with the app ids and debug flag, and registers the client's listeners if any were
 * added before the binder arrived; on disconnect it clears the interface.
 */
package com.norbelix.mobile.lbs.location;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.norbelix.mobile.lbs.support.LbsLog;

class LocationServiceConnection implements ServiceConnection {
   final LocationClient2 client;

   LocationServiceConnection(LocationClient2 client) {
      this.client = client;
   }

   public void onServiceConnected(ComponentName name, IBinder service) {
      synchronized(LocationClient2.lock) {
         try {
            this.client.remoteService = LocationServiceStub.asInterface(service);
            if(this.client.remoteService != null) {
               try {
                  // loadAppInfo runs first so configure gets non-null ids, taken from the manifest
                  // unless setAuthInfo already set both.
                  this.client.loadAppInfo();
                  this.client.remoteService.configure(this.client.userId, this.client.apiKey, this.client.channel, LbsLog.enabled);
               } catch (Exception e) {
                  e.printStackTrace();
               }

               if(this.client.listeners.size() > 0) {
                  this.client.registerListener();
               }

               Log.d("qhLocation", "360 location service is running, version:" + this.client.getVersion());
            }

            if(LbsLog.enabled) {
               Log.d("qhLocation", "onServiceConnected():" + this.client.userId + "," + name + "," + String.valueOf(this.client.remoteService));
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   public void onServiceDisconnected(ComponentName name) {
      synchronized(LocationClient2.lock) {
         if(LbsLog.enabled) {
            Log.d("qhLocation", "onServiceDisconnected():" + name + "," + String.valueOf(this.client.remoteService));
         }

         // Only remoteService is cleared, so client calls skip the remote side until the next
         // connection.
         this.client.remoteService = null;
      }
   }
}
