/*
 * Mutable latitude and longitude pair that the estimator fills in place as an output parameter.
 */
package com.norbelix.mobile.lbs.location.cache;

class CoordinatePair {
	public double lat;
	public double lng;
}
