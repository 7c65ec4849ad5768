/*
 * Runs the client's releaseNow as a posted task.
 */
package com.norbelix.mobile.lbs.location;

class RefreshTask implements Runnable {
	final LocationClient manager;
	
	RefreshTask(LocationClient manager) {
		this.manager = manager;
	}
	
	@Override
	public void run() {
		manager.releaseNow();
	}

}
