/*
 * Service-side binder methods that keep one ForwardingGpsListener per client session id and hand
 * it to the service's location engine. startLocating creates the listener on a session's first
 * call and reuses it afterwards, so an option change restarts the same listener; stopLocating
 * unregisters it, drops it from the map and clears its callback.
 */
package com.norbelix.mobile.lbs.location;

import com.norbelix.mobile.lbs.support.LbsLog;

import java.util.HashMap;
import java.util.Map;

public class LocationServiceImpl extends LocationServiceStub {
   final LocationService service;
   private Map<String,ForwardingGpsListener> callbacks = new HashMap();

   public LocationServiceImpl(LocationService service) {
      this.service = service;
   }

   public void configure(String userId, String key, String channel, boolean debug) {
      if(this.service.locationEngine != null) {
         this.service.locationEngine.sendExtraData(userId, key, channel);
      }

      LbsLog.enabled = debug;
   }

   public int requestLocation(String sessionId) {
      if(this.service.locationEngine != null) {
         // Without an earlier startLocating for this session there is no listener to register.
         ForwardingGpsListener function = (ForwardingGpsListener)this.callbacks.get(sessionId);
         if(function != null) {
            this.service.locationEngine.registerListener(function);
         }
      }

      // Returns 2 whether or not a listener for the session existed.
      return 2;
   }

   public void startLocating(LocationConfig option, String sessionId, InnLocationListener callback) {
      if(this.service.locationEngine != null) {
         ForwardingGpsListener function = (ForwardingGpsListener)this.callbacks.get(sessionId);
         if(function == null) {
            function = new ForwardingGpsListener(callback);
            this.callbacks.put(sessionId, function);
         }

         this.service.locationEngine.startLocation(option, function);
      }
   }

   public void stopLocating(String sessionId) {
      if(this.service.locationEngine != null) {
         ForwardingGpsListener listener = (ForwardingGpsListener)this.callbacks.get(sessionId);
         if(listener != null) {
            this.service.locationEngine.unregisterListener(listener);
            this.callbacks.remove(sessionId);
            listener.callback = null;
         }
      }

   }
}
