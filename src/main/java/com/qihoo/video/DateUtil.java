/*
 * Formats play times for the player's time labels.
 */
package com.qihoo.video;

import java.util.Locale;

public class DateUtil {
	/** A play time in ms as m:ss, or h:mm:ss from an hour on. */
	public static String formatVideoDuration(int ms) {
		// Negative times count as 0; 3725000 ms gives 1:02:05 and 65000 ms gives 01:05, since
		// minutes are padded under an hour.
		int seconds = Math.max(0, ms) / 1000;
		int hours = seconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
