/*
 * Removes a listener's registration through the client and only logs when unregisterListener
 * reports false, meaning nothing was registered for that listener here.
 */
package com.norbelix.mobile.lbs.location;

import android.util.Log;

class UnregisterListenerTask implements Runnable {
	final LocationClient manager;
	final LocationListener2 listener;
	
	UnregisterListenerTask(LocationClient manager, LocationListener2 listener) {
		this.manager = manager;
		this.listener = listener;
	}
	
	@Override
	public void run() {
		try {
			boolean result = manager.unregisterListener(listener);
			if (!result) {
				Log.d("qhLocation", "Wasn't uregistered in this instance, at " + listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
