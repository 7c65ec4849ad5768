/*
 * Runnable posted to the client's handler that carries a provider name and its enabled flag to
 * dispatchProviderService, which then runs on the handler's thread.
 */
package com.norbelix.mobile.lbs.location;

class DispatchProviderServiceTask implements Runnable {
   final String provider;
   final boolean enabled;
   final LocationListenerDispatcher dispatcher;

   DispatchProviderServiceTask(LocationListenerDispatcher dispatcher, String provider, boolean enabled) {
      this.provider = provider;
      this.enabled = enabled;
      this.dispatcher = dispatcher;
   }

   public void run() {
      this.dispatcher.dispatchProviderService(this.provider, this.enabled);
   }
}
