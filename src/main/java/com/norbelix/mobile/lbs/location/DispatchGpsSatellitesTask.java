/*
 * Runnable posted to the client's handler that replays one satellite count through
 * dispatchGpsSatellites on the handler's thread.
 */
package com.norbelix.mobile.lbs.location;

class DispatchGpsSatellitesTask implements Runnable {
   final int satellites;
   final LocationListenerDispatcher dispatcher;

   DispatchGpsSatellitesTask(LocationListenerDispatcher dispatcher, int satellites) {
      this.satellites = satellites;
      this.dispatcher = dispatcher;
   }

   public void run() {
      this.dispatcher.dispatchGpsSatellites(this.satellites);
   }
}
