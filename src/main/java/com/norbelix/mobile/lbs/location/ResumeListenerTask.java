/*
 * Asks the engine already registered for a listener to deliver one fix. A listener that has no
 * entry in manager.listeners is ignored.
 */
package com.norbelix.mobile.lbs.location;

class ResumeListenerTask implements Runnable {
	final LocationClient manager;
	final LocationListener2 listener;
	
	ResumeListenerTask(LocationClient manager, LocationListener2 listener) {
		this.manager = manager;
		this.listener = listener;
	}
	
	@Override
	public void run() {
		try {
			LocationEngine registration = manager.listeners.get(listener);
			if (registration != null) {
				registration.requestSingleFix();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
