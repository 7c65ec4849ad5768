/*
 * Runnable posted to the client's handler that replays one location error code through
 * dispatchLocationError on the handler's thread.
 */
package com.norbelix.mobile.lbs.location;

class DispatchLocationErrorTask implements Runnable {
   final int errorCode;
   final LocationListenerDispatcher dispatcher;

   DispatchLocationErrorTask(LocationListenerDispatcher dispatcher, int errorCode) {
      this.errorCode = errorCode;
      this.dispatcher = dispatcher;
   }

   public void run() {
      this.dispatcher.dispatchLocationError(this.errorCode);
   }
}
