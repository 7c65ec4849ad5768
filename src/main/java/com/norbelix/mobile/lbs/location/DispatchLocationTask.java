package com.norbelix.mobile.lbs.location;

/**
 * Carries a location callback to the client's handler thread. It carries a copy: in one process the
 * engine's fix object arrives as is and is overwritten by its next fix before the handler runs.
 */
class DispatchLocationTask implements Runnable {
   final LocationFix location;
   final LocationListenerDispatcher dispatcher;

   DispatchLocationTask(LocationListenerDispatcher dispatcher, LocationFix location) {
      this.location = location == null ? null : new LocationFix(location);
      this.dispatcher = dispatcher;
   }

   public void run() {
      this.dispatcher.dispatchLocation(this.location);
   }
}
