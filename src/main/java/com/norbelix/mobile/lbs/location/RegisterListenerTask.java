/*
 * Registers a listener with the client by building a LocationEngine for it, storing the pair in
 * manager.listeners and, unless the config is deferred, asking for one fix at once. Registering a
 * listener that is already in the map replaces its engine.
 */
package com.norbelix.mobile.lbs.location;

import android.util.Log;

class RegisterListenerTask implements Runnable {
	final LocationClient manager;
	final LocationListener2 listener;
	final LocationConfig provider;
	
	RegisterListenerTask(LocationClient manager, LocationListener2 listener,  LocationConfig provider) {
		this.manager = manager;
		this.listener = listener;
		this.provider = provider;
	}
	
	@Override
	public void run() {
		try {
			// The old engine is destroyed before being replaced; otherwise it would stay alive and
			// no longer be reachable through the map.
			if (manager.listeners.containsKey(listener)) {
				Log.d("qhLocation", "Requested location updates with a listener that is already in use. Removing.");
				LocationEngine existing = manager.listeners.remove(listener);
				if (existing != null) {
					existing.destroy();
				}
			}
			
			// This overwrites the client-wide flag, so the most recent registration decides
			// whether ProviderToggleTask may change the network locator.
			manager.active = provider.active;
			LocationEngine registration = new LocationEngine(manager.context, provider,
                    listener, manager.networkLocator, manager);
			manager.listeners.put(listener, registration);
			Log.d("qhLocation", "registerLocationListener:" + manager.listeners.size());
			
			// The forwarder needs its engine so that its RemoteException handling can unregister
			// it.
			if (listener instanceof ForwardingGpsListener) {
				ForwardingGpsListener forwarder = (ForwardingGpsListener)listener;
				forwarder.registration = registration;
			}
			
			// A deferred config gets no first fix here; ResumeListenerTask can request one later.
			if (!provider.isDeferred()) {
				registration.requestSingleFix();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
