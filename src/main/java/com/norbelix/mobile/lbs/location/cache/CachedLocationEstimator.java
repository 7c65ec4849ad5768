/*
 * Estimates a position from cached access-point records, working from coarse to fine. Weak BSSIDs
 * are averaged into a coarse point, falling back to the first usable strong BSSID. Strong BSSIDs
 * near that point are then averaged into a finer point. Only records whose moveCount is 0 are
 * used.
 */
package com.norbelix.mobile.lbs.location.cache;

import com.norbelix.mobile.lbs.location.LocationFix;

import java.util.List;

class CachedLocationEstimator {
	HotspotApDao dao;
	
	/**
	 * Averages the stored positions of the usable BSSIDs into init and returns how many were used.
	 * When the count is 0, init is left untouched.
	 */
	private int averageLocation(List<String> bssids, CoordinatePair init, boolean isPrecise, CoordinatePair base)
	{
		double latSum = 0;
		double lngSum = 0;
		int count = 0;
		
		for (String bssid : bssids)
		{
			HotspotApRecord meta = dao.getMetaData(bssid);
			if (meta != null && meta.getMoveCount() == 0)
			{
				// When base is given, a record is skipped if LocationFix.distanceBetween puts it
				// more than 1000.0 from base, which keeps outliers out of the fine average.
				if (base == null || !(LocationFix.distanceBetween(base.lat, base.lng, meta.getLat(), meta.getLng()) > 1000.0))
				{
					latSum += meta.getLat();
					lngSum += meta.getLng();
					count++;
				}
			}
		}
		
		if (count > 0)
		{
			init.lat = (latSum / count);
			init.lng = (lngSum / count);
		}
		
		return count;
	}
	
	/**
	 * Copies the first usable record into init and reports whether one was found.
	 */
	private boolean firstLocation(List<String> bssids, CoordinatePair init)
	{
		for (String bssid : bssids)
		{
			HotspotApRecord meta = dao.getMetaData(bssid);
			if (meta != null && meta.getMoveCount() == 0)
			{
				init.lat = meta.getLat();
				init.lng = meta.getLng();
				return true;
			}
		}
		
		return false;
	}
	
	public boolean estimate(List<String> bssids, List<String> weakBssids, LocationFix fix)
	{
		if (bssids.size() < 0 && weakBssids.size() < 0)
			return false;
		
		CoordinatePair incaa = null;
		
		CoordinatePair coarseInca = new CoordinatePair();
		// If no weak BSSID is usable, the first usable strong BSSID serves as the coarse point. If
		// there is none of either, no estimate is made and fix is left unchanged.
		if (averageLocation(weakBssids, coarseInca, false, null) <= 0)
		{
			if (!firstLocation(bssids, coarseInca))
			{
				return false;
			}
		}
		incaa = coarseInca;
		
		CoordinatePair fineInca = new CoordinatePair();
		// The coarse point is the base filter, so only strong BSSIDs within 1000.0 of it count.
		int count = averageLocation(bssids, fineInca, true, coarseInca);
		if (count > 0)
		{
			incaa = fineInca;
		}
		
    	fix.setLatitude(incaa.lat);
    	fix.setLongitude(incaa.lng);
    	
    	if (count > 0)
    	{
    		int k = 30;
    		// Accuracy shrinks as more strong points agree, capped at 30. With integer division, 3
    		// points give 100 + 200 = 300, 7 give 100 + 85 = 185, and 40 are capped to 30 and give
    		// 120.
    		fix.setAccuracy(100 + 600 / (count > k ? k : count));
    	}else {
			// Only the coarse point was used, so the largest accuracy figure is reported.
			fix.setAccuracy(810.0F);
		}
		
		return true;
	}
}
