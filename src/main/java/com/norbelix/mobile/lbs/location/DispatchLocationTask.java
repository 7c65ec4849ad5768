package com.norbelix.mobile.lbs.location;

/**
 * Carries a location callback to the client's handler thread; the object is passed on as received.
 */
class DispatchLocationTask implements Runnable {
   final LocationFix location;
   final LocationListenerDispatcher dispatcher;

   DispatchLocationTask(LocationListenerDispatcher dispatcher, LocationFix location) {
      this.location = location;
      this.dispatcher = dispatcher;
   }

   public void run() {
      this.dispatcher.dispatchLocation(this.location);
   }
}
