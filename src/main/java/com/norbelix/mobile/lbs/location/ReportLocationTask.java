/*
 * Passes a provider, status and extra string to the network locator's configure method. The call
 * is skipped when there is no locator, and failures are printed.
 */
package com.norbelix.mobile.lbs.location;

class ReportLocationTask implements Runnable {
	final LocationClient manager;
	final String provider;
	final String status;
	final String extra;
	
	ReportLocationTask(LocationClient manager, String provider, String status, String extra) {
		this.manager = manager;
		this.provider = provider;
		this.status = status;
		this.extra = extra;
	}
	
	@Override
	public void run() {
		try {
			if (manager.networkLocator != null) {
				manager.networkLocator.configure(provider, status, extra);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
