/*
 * Reads and writes HotspotAp rows keyed by BSSID, with an in-memory LruMap in front. Lookups check
 * the map first and fall back to SQL; inserts write both the table and the map.
 */
package com.norbelix.mobile.lbs.location.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.norbelix.mobile.lbs.support.LruMap;

class HotspotApDao extends LocationDbHelper {
	final String tableName = "HotspotAp";
	
	private LruMap cache;
	
	public HotspotApDao()
	{
		// The LruMap is built with a size of 500.
		cache = new LruMap(500);
	}

	public void insert(HotspotApRecord meta) {
		ContentValues values = new ContentValues();
		meta.toContentValues(values);
		
		database.insert(tableName, null, values);
		
		// The new record is cached so the next getMetaData call for it skips the query.
		cache.putEntry(meta.getBssid(), meta);
	}
	
	/**
	 * Returns null when the BSSID is neither in the map nor in the table. A row that is found is
	 * cached under the requested key.
	 */
	public HotspotApRecord getMetaData(String bssid)
	{
		HotspotApRecord ret = (HotspotApRecord)cache.get(bssid);
		if (ret == null)
		{
			// The column order here has to match the indexes read in
			// HotspotApRecord.readFromCursor.
			Cursor c = database.rawQuery("select bssid, lat, lng, type, accuracy, moveCount, checkCount, lastTime, lastMoveTime, minLat, minLng, maxLat, maxLng from HotspotAp where bssid=?",
					new String[] { bssid });
			try
			{
				if (c.moveToNext())
				{
					ret = new HotspotApRecord();
					ret.readFromCursor(c);
					
					cache.putEntry(bssid, ret);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally
			{
				// The cursor is closed on every path, including after a read failure.
				c.close();
			}
		}
		
		return ret;
	}
	
	public boolean update(HotspotApRecord meta) {
		ContentValues values = new ContentValues();
		meta.toContentValues(values);
		
		String where = "bssid=?";
		String[] args = new String[] { meta.getBssid() };
		
		// Returns true only when a row with this BSSID existed and was changed.
		return (database.update(tableName, values, where, args) > 0);
	}
}
