/*
 * Reads and writes brightness in two places. The player's own choice is kept in private shared
 * preferences and applied only to the activity window. The system setting and its auto mode are
 * written through Settings.System. Window changes need an Activity as the context and are skipped
 * otherwise, and system writes need permission to change settings.
 */
package com.qihoo.video;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness (0-255) for the player: the brightness chosen in the player is kept apart
 * from the system's, which is saved and restored around playback.
 */
public class LightnessControl {
	private static final String PREFS = "player_lightness";
	private static final String KEY = "video_lightness";

	public static int getLightness(Context context) {
		int video = getVideoLightness(context);
		// Falls back to the system brightness until the player has saved its own.
		return video != -1 ? video : getSystemLightness(context);
	}

	/** The brightness chosen in the player, or -1 when none was. */
	public static int getVideoLightness(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY, -1);
	}

	public static void setAndSaveLightness(Context context, int lightness) {
		setLightness(context, lightness);
		// apply writes the preference in the background, after the window already shows the new
		// value.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY, lightness).apply();
	}

	/** Applies the brightness to the player's window. */
	public static void setLightness(Context context, int lightness) {
		if (context instanceof Activity) {
			WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
			// The value is clamped to 1..255 and scaled to the window's 0..1 range: 128 gives
			// about 0.50, and 0 becomes 1/255 rather than 0.
			lp.screenBrightness = Math.max(1, Math.min(255, lightness)) / 255f;
			((Activity) context).getWindow().setAttributes(lp);
		}
	}

	public static int getSystemLightness(Context context) {
		// Gives 255 when the setting can't be read.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	public static void setSystemLisghtness(Context context, int lightness) {
		// The window's override is also dropped, so the screen follows the system setting again.
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, lightness);
		if (context instanceof Activity) {
			WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
			lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
			((Activity) context).getWindow().setAttributes(lp);
		}
	}

	public static boolean isAutoBrightness(Context context) {
		// An unset mode counts as manual.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	public static void startAutoBrightness(Context context) {
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	public static void stopAutoBrightness(Context context) {
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}
}
