/*
 * Turns one Wi-Fi scan result into a cache entry keyed by the formatted BSSID, marked as skipped
 * when WifiUtil or the filter rejects it.
 */
package com.norbelix.mobile.lbs.location.net;

import android.net.wifi.ScanResult;

class WifiAccessPoint extends CellEntry {

	public WifiAccessPoint(ScanResult r, String bssidExclCardinality, long timestamp, int ageLimitMinutes) {
		super(WifiUtil.formatBssid(bssidExclCardinality), bssidExclCardinality, timestamp, ageLimitMinutes);
		this.source = r;
		skipped = WifiUtil.isSkippable(r);
		if (!skipped) {
			skipped = ScanResultFilter.matches(r);
		}
		this.name = r.SSID;
	}

	@Override
	public String getNetworkType() {
		String key = null;
		int signalLevel = getSignalLevel();
		// The key is the id plus two signal digits: level 7 gives id+"07", 0 or less gives
		// id+"00", and 120 is capped to id+"99".
		if (signalLevel < 1) {
			key = id + "00";
		} else if (signalLevel < 10) {
			key = id + "0" + signalLevel;
		} else {
			signalLevel = signalLevel >= 100 ? 99 : signalLevel;
			key = id + signalLevel;
		}
		return key;
	}

}
