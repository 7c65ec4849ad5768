/*
 * Holds one cached access point: its estimated position, a bounding box of the reports received
 * since its last detected move, and counters that track moves and averaged reports. It converts to
 * ContentValues for inserts and updates and is filled from a cursor by column index.
 * HotspotApUpdater keeps the fields consistent, and CachedLocationEstimator reads only the
 * position and moveCount.
 */
package com.norbelix.mobile.lbs.location.cache;

import android.content.ContentValues;
import android.database.Cursor;

class HotspotApRecord {
	private String bssid;
	private double lat;
	private double lng;
	/**
	 * Set to 1 for strong (precise) reports and 0 for weak ones when the record is created.
	 */
	private int type;
	private float accuracy;
	/**
	 * Number of detected moves; only records with a value of 0 are used for estimates.
	 */
	private int moveCount;
	/**
	 * Number of reports averaged into lat and lng since the last move.
	 */
	private int checkCount;
	private long lastTime;
	private long lastMoveTime;
	/**
	 * minLat through maxLng bound every report since creation or the last move, and the move test
	 * uses this box's diagonal.
	 */
	private double minLat;
	private double minLng;
	private double maxLat;
	private double maxLng;
	
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}
	
	/**
	 * The keys must match the HotspotAp column names that LocationDbHelper creates.
	 */
	public void toContentValues(ContentValues values)
	{
		values.put("bssid", bssid);
		values.put("lat", lat);
		values.put("lng", lng);
		values.put("type", type);
		values.put("accuracy", accuracy);
		values.put("moveCount", moveCount);
		values.put("checkCount", checkCount);
		values.put("lastTime", lastTime);
		values.put("lastMoveTime", lastMoveTime);
		values.put("minLat", minLat);
		values.put("minLng", minLng);
		values.put("maxLat", maxLat);
		values.put("maxLng", maxLng);
	}
	
	/**
	 * Indexes 0 through 12 follow the column order of the select in HotspotApDao.getMetaData, so
	 * reordering either one breaks the other.
	 */
	public void readFromCursor(Cursor c)
	{
		bssid = c.getString(0);
		lat = c.getDouble(1);
		lng = c.getDouble(2);
		type = c.getInt(3);
		accuracy = c.getFloat(4);
		moveCount = c.getInt(5);
		checkCount = c.getInt(6);
		lastTime = c.getLong(7);
		lastMoveTime = c.getLong(8);
		minLat = c.getDouble(9);
		minLng = c.getDouble(10);
		maxLat = c.getDouble(11);
		maxLng = c.getDouble(12);
	}
	
	public void setBssid(String bssid) {
		this.bssid = bssid;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public void setMoveCount(int moveCount) {
		this.moveCount = moveCount;
	}
	public void setLastMoveTime(long lastMoveTime) {
		this.lastMoveTime = lastMoveTime;
	}
	public String getBssid() {
		return bssid;
	}
	public void setMinLat(double minLat) {
		this.minLat = minLat;
	}
	public void setCheckCount(int checkCount) {
		this.checkCount = checkCount;
	}
	public int getMoveCount() {
		return moveCount;
	}
	public void setMinLng(double minLng) {
		this.minLng = minLng;
	}
	public int getCheckCount() {
		return checkCount;
	}
	public void setMaxLat(double maxLat) {
		this.maxLat = maxLat;
	}
	public long getLastMoveTime() {
		return lastMoveTime;
	}
	public void setMaxLng(double maxLng) {
		this.maxLng = maxLng;
	}
	public double getMinLat() {
		return minLat;
	}
	public double getMinLng() {
		return minLng;
	}
	public double getMaxLat() {
		return maxLat;
	}
	public double getMaxLng() {
		return maxLng;
	}
}
