/*
 * Switches the client's network locator on or off, but only while the client is not active. Any
 * exception is printed and swallowed.
 */
package com.norbelix.mobile.lbs.location;

class ProviderToggleTask implements Runnable {
	final LocationClient manager;
	final boolean enabled;
	
	ProviderToggleTask(LocationClient manager, boolean enabled) {
		this.manager = manager;
		this.enabled = enabled;
	}
	
	@Override
	public void run() {
		try {
			// manager.active is set from the latest LocationConfig in RegisterListenerTask, so
			// toggling is skipped while that config asks for active mode.
			if (!manager.active && manager.networkLocator != null) {
				manager.networkLocator.setEnabled(enabled);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
