/*
 * Public entry point to the access-point cache. It builds an updater and an estimator that share
 * one HotspotApDao, and serializes all access through synchronized methods. updateCache writes a
 * batch of reports in one transaction, at most once every 25 seconds across all instances. locate
 * fills a LocationFix from cached records. After close, dao is null, and every later call does
 * nothing or returns false.
 */
package com.norbelix.mobile.lbs.location.cache;

import android.content.Context;
import android.os.SystemClock;

import com.norbelix.mobile.lbs.location.LocationFix;

import java.util.List;

public class HotspotCacheManager
{
	private HotspotApUpdater updater;
	
	private CachedLocationEstimator estimator;
	
	private HotspotApDao dao;
	
	/**
	 * Static, so the 25-second throttle is shared by every manager in the process.
	 */
	private static long lastUpdateTime = 0;
	
	private Context context;
	
	public HotspotCacheManager(Context context)
	{
		this.context = context;
		
		updater = new HotspotApUpdater();
		estimator = new CachedLocationEstimator();
		
		dao = new HotspotApDao();
		
		updater.dao = dao;
		estimator.dao = dao;
	}
	
	public synchronized void close()
	{
		if (dao != null) {
			dao.close();
			dao = null;
		}
	}
	
	public synchronized void setDirectory(String directory) {
		if (dao != null) {
			dao.setDirectory(directory);
		}
	}
	
	/**
	 * 更新缓存接口
	 */
	public synchronized void updateCache(List<String> bssids, List<String> weakBssids,  double lat, double lng)
	{
		if (dao != null) {
			// A position of exactly 0,0 is treated as no position and is not stored.
			if (lat != 0.0D || lng != 0.0D) {
				long now = SystemClock.elapsedRealtime();
				if (now - lastUpdateTime >= 25000L) {
					// The time is recorded before the write, so a failed write still blocks
					// retries for the next 25 seconds.
					lastUpdateTime = now;
					try {
						dao.openDatabaseIn(context);
						dao.database.beginTransaction();
						updater.reportAll(bssids, weakBssids, lat, lng);
						dao.database.setTransactionSuccessful();
						dao.database.endTransaction();
					} catch (Exception e) {
						e.printStackTrace();
						try {
							dao.database.endTransaction();
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						// Only the database is closed, not the dao itself, so the next call
						// reopens it through openDatabaseIn.
						dao.close();
					}
				}
			}
		}
	}
	
	/**
	 * 本地缓存定位
	 */
	public synchronized boolean locate(List<String> bssids, List<String> weakBssids, LocationFix fix) {
		if (dao == null)
			return false;
		try {
			boolean result = false;
			dao.openDatabaseIn(context);
			result = estimator.estimate(bssids, weakBssids, fix);
			if (result) {
				// Status 6 is set only on success; a failed estimate leaves the status as it was.
				fix.setStatus(6);
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			// Closing here forces a fresh open on the next call; this path returns false.
			dao.close();
		}
		return false;
	}
}
