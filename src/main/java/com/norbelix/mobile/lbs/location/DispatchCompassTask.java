/*
 * Runnable that the dispatcher posts to the client's handler so that one compass reading reaches
 * the listeners on that handler's thread through dispatchCompass.
 */
package com.norbelix.mobile.lbs.location;

class DispatchCompassTask implements Runnable {
   final float compass;
   final LocationListenerDispatcher dispatcher;

   DispatchCompassTask(LocationListenerDispatcher dispatcher, float compass) {
      this.compass = compass;
      this.dispatcher = dispatcher;
   }

   public void run() {
      this.dispatcher.dispatchCompass(this.compass);
   }
}
