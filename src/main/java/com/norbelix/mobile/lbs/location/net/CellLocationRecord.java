/*
 * Pairs a raw cell object with its id, update time and signal level, plus optional coordinates.
 * getNetworkType renders the record as "id,signal", or as "id,signal,lat,lon" once setLocation has
 * marked it located.
 */
package com.norbelix.mobile.lbs.location.net;

/**
 *缓存数据项
 */
class CellLocationRecord extends CellEntry {
	float latitude,longitude;
	boolean hasLocation=false;
	public CellLocationRecord(final Object source,final String id, final long lastUpdateTime, final int signalLevel) {
		// The id is passed as both of the first two CellEntry arguments.
		super(id, id, lastUpdateTime, signalLevel);
		this.source=source;
	}
	public void setLocation(final double latitude, final double longitude) {
		this.latitude=(float)latitude;
		this.longitude=(float)longitude;
		hasLocation=true;
	}
	public boolean isLocated() {
		return hasLocation;
	}
	@Override
	public String getNetworkType() {
		if (hasLocation){
			return id +","  + getSignalLevel()+","  + latitude+","  + longitude;
		}else{
			return id +","  + getSignalLevel();
		}
	}
}
