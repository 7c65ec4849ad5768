/*
 * Folds one observed position into each reported BSSID's cached record, creating the record on
 * first sight. Each report widens the record's bounding box. If the box's diagonal grows past a
 * threshold, the record counts as moved and restarts at the new point; otherwise the point is
 * merged into a running mean. Strong BSSIDs are reported as precise, with a tighter threshold, and
 * weak ones as not precise.
 */
package com.norbelix.mobile.lbs.location.cache;

import com.norbelix.mobile.lbs.location.LocationFix;

import java.util.List;

class HotspotApUpdater {
	
	HotspotApDao dao;
	
	/**
	 * The box is widened before the distance check, so the new point itself can push the diagonal
	 * past the limit.
	 */
	private void updateRecord(HotspotApRecord record, double lat, double lng, boolean isPrecise)
	{
		if (lat < record.getMinLat())
		{
			record.setMinLat(lat);
		}
		if (lng < record.getMinLng())
		{
			record.setMinLng(lng);
		}
		if (lat > record.getMaxLat())
		{
			record.setMaxLat(lat);
		}
		if (lng > record.getMaxLng())
		{
			record.setMaxLng(lng);
		}
		
		long nowDate = System.currentTimeMillis();
		
		double d = LocationFix.distanceBetween(record.getMinLat(), record.getMinLng(), record.getMaxLat(), record.getMaxLng());
		// The move threshold is 800 for precise reports and 1600 for others, in the units of
		// LocationFix.distanceBetween.
		double m = isPrecise ? 800 : 1600;
		if (d > m)
		{
			// On a move, the position jumps to the new report, checkCount restarts at 0 and the
			// box shrinks to a single point.
			record.setLat(lat);
			record.setLng(lng);
			if (record.getMoveCount() < Integer.MAX_VALUE)
			{
				record.setMoveCount(record.getMoveCount() + 1);
			}
			record.setCheckCount(0);
			record.setLastMoveTime(nowDate);
			record.setMinLat(lat);
			record.setMinLng(lng);
			record.setMaxLat(lat);
			record.setMaxLng(lng);
		} else
		{
			int checkCount = record.getCheckCount();
			
			// Running mean weighted by the reports already merged. For example, with checkCount 3,
			// a stored lat of 10 and a new lat of 14, the result is (30 + 14) / 4 = 11.
			double newLat = (record.getLat() * checkCount + lat) / (checkCount + 1);
			double newLng = (record.getLng() * checkCount + lng) / (checkCount + 1);
			
			record.setLat(newLat);
			record.setLng(newLng);
			record.setLastTime(nowDate);
			if (checkCount < Integer.MAX_VALUE)
			{
				checkCount++;
				record.setCheckCount(checkCount);
			}
			
			int moveCount = record.getMoveCount();
			// A record that has moved only once or twice becomes usable again after more than
			// 100000 checks and more than 7 days (86400000 ms times 7) since its last move.
			if (moveCount != 0 && moveCount < 3 && record.getCheckCount() > 100000)
			{
				if (nowDate - record.getLastMoveTime() > 86400000L * 7)
				{
					record.setMoveCount(0);
				}
			}
		}
	}
	
	/**
	 * A new record starts unmoved, so it can be used for estimates at once. Its box is the single
	 * reported point.
	 */
	private HotspotApRecord createRecord(String bssid, double lat, double lng, boolean isPrecise)
	{
		HotspotApRecord ret = new HotspotApRecord();
		ret.setBssid(bssid);
		ret.setLat(lat);
		ret.setLng(lng);
		ret.setType(isPrecise ? 1 : 0);
		ret.setAccuracy(100.0F);
		ret.setMoveCount(0);
		ret.setCheckCount(0);
		ret.setLastTime(System.currentTimeMillis());
		ret.setLastMoveTime(0);
		ret.setMinLat(lat);
		ret.setMinLng(lng);
		ret.setMaxLat(lat);
		ret.setMaxLng(lng);
		
		return ret;
	}
	
	/**
	 * Inserts on first sight, otherwise updates in place and writes every column back.
	 */
	public void report(String bssid, double useLat, double useLng, boolean isPrecise)
	{
		HotspotApRecord meta = dao.getMetaData(bssid);
		if (meta == null)
		{
			meta = createRecord(bssid, useLat, useLng, isPrecise);
			dao.insert(meta);
		}else
		{
			updateRecord(meta, useLat, useLng, isPrecise);
			dao.update(meta);
		}
	}
	
	public void reportAll(List<String> bssids, List<String> weakBssids, double useLat, double useLng) {
		for (String bssid : bssids) {
			report(bssid, useLat, useLng, true);
		}
		
		for (String bssid : weakBssids) {
			report(bssid, useLat, useLng, false);
		}
	}
}
