/*
 * Normalises BSSIDs to a bare lowercase hex form and screens out scan results whose BSSID cannot
 * identify an access point.
 */
package com.norbelix.mobile.lbs.location.net;

import android.net.wifi.ScanResult;

/**
 * BSSID helpers for the Wi-Fi keys sent to the server.
 */
final class WifiUtil {
	private WifiUtil() {
	}

	/**
	 * "00:1A:2b:3C:4d:5E" becomes "001a2b3c4d5e": lowercase, separators removed.
	 */
	static String formatBssid(String bssid) {
		return bssid == null ? null : bssid.replace(":", "").replace("-", "").toLowerCase();
	}

	/**
	 * A result without a usable BSSID: missing, not 12 hex digits, all zeros or broadcast.
	 */
	static boolean isSkippable(ScanResult r) {
		String id = formatBssid(r.BSSID);
		// The format check runs after normalising, so "AA-BB-CC-DD-EE-FF" passes as
		// "aabbccddeeff".
		return id == null || !id.matches("[0-9a-f]{12}") || id.equals("000000000000") || id.equals("ffffffffffff");
	}
}
