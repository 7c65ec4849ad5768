/*
 * Copies the three ARM flags from com.qihoo360.daily.util.CpuInfo into the player's own CpuInfo.
 * When no features come back, all three flags stay false. isSupport delegates entirely to
 * isArmDevice.
 */
package com.qihoo.qplayer;

import com.qihoo360.daily.util.CpuFeatures;

/**
 * The player's view of the CPU, read by the app's com.qihoo360.daily.util.CpuInfo: which ARM
 * build of the player libraries fits, and whether any does.
 */
public class CpuUtils {

	public static class CpuInfo {
		public boolean hasArmV6;
		public boolean hasArmV7;
		public boolean hasNeon;
	}

	public static CpuInfo getCpuInfo() {
		CpuFeatures features = com.qihoo360.daily.util.CpuInfo.getCpuInfo();
		CpuInfo info = new CpuInfo();
		if (features != null) {
			info.hasArmV6 = features.hasArmv6;
			info.hasArmV7 = features.hasArmv7;
			info.hasNeon = features.hasNeon;
		}
		return info;
	}

	public static boolean isSupport() {
		return com.qihoo360.daily.util.CpuInfo.isArmDevice();
	}
}
