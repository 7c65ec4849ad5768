/*
 * Runnable posted to the client's handler that carries a provider name and its raw status code to
 * dispatchProviderStatus; the status is mapped only there, on the handler's thread.
 */
package com.norbelix.mobile.lbs.location;

class DispatchProviderStatusTask implements Runnable {
   final String provider;
   final int status;
   final LocationListenerDispatcher dispatcher;

   DispatchProviderStatusTask(LocationListenerDispatcher dispatcher, String provider, int status) {
      this.provider = provider;
      this.status = status;
      this.dispatcher = dispatcher;
   }

   public void run() {
      this.dispatcher.dispatchProviderStatus(this.provider, this.status);
   }
}
