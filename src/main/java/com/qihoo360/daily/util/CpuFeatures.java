/*
 * Plain holder of flags and counts that CpuInfo fills from /proc/cpuinfo; bogoMips is -1 when no
 * value was parsed.
 */
package com.qihoo360.daily.util;

public class CpuFeatures {
	public boolean hasArmv6;

	public boolean hasArmv7;

	public boolean hasVfp;

	public boolean hasMicrosecondTimers;

	public boolean hasNeon;

	public boolean hasClflush;

	public float bogoMips;

	public int processorCount;
}
