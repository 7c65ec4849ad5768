/*
 * Receives a network fix through onLocation or an error code through onError, and carries
 * package-visible request bookkeeping fields.
 */
package com.norbelix.mobile.lbs.location.net;

import com.norbelix.mobile.lbs.location.LocationFix;

public abstract class LocationCallback{
	public abstract void onLocation(final LocationFix location);
	public abstract void onError(final int errCode);
	long lastRequestTime;
	boolean requesting;
	boolean cancelled;
	long lastFixTime;
}
