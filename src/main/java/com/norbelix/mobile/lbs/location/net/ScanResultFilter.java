/*
 * Decides whether a Wi-Fi scan result should be dropped, either by its capabilities flags or by an
 * SSID prefix or substring compared in lowercase. A null SSID is treated as empty.
 */
package com.norbelix.mobile.lbs.location.net;

import android.net.wifi.ScanResult;

/**
 * Access points that move with their owner and so tell nothing about the place: ad-hoc networks
 * and phone hotspots under their default names.
 */
final class ScanResultFilter {
	private ScanResultFilter() {
	}

	static boolean matches(ScanResult r) {
		if (r.capabilities != null && r.capabilities.contains("[IBSS]")) {
			return true;
		}
		String ssid = r.SSID == null ? "" : r.SSID.toLowerCase();
		return ssid.startsWith("androidap") || ssid.contains("iphone");
	}
}
