/*
 * Lets the cache handle ScanResult objects: the BSSID is the key, each result becomes a
 * WifiAccessPoint, and compare returns the first argument's level, or -1 when it is not a
 * ScanResult.
 */
package com.norbelix.mobile.lbs.location.net;

import android.net.wifi.ScanResult;

class WifiScanAdapter extends CellCache {
	public WifiScanAdapter() {
	}

	@Override
	public String getKey(Object o) {
		return (o instanceof ScanResult) ? ((ScanResult) o).BSSID : null;
	}

	@Override
	public CellEntry createEntry(Object o, long timestamp, String key, int ageLimitMinutes) {
		WifiAccessPoint entry = null;
		if (o instanceof ScanResult) {
			ScanResult scanResult = (ScanResult) o;
			entry = new WifiAccessPoint(scanResult, key, timestamp, ageLimitMinutes);
		}
		return entry;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return (o1 instanceof ScanResult) ? ((ScanResult) o1).level : -1;
	}
}
