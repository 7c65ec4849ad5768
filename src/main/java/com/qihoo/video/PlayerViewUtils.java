/*
 * Helpers for the player screen: audio focus on the music stream, hit-testing in screen
 * coordinates, percent text, top drawables and title clean-up.
 */
package com.qihoo.video;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public class PlayerViewUtils {

	public static void requestAudioFocus(AudioManager audioManager, Context context) {
		if (audioManager != null) {
			// Focus is requested without a listener, so no later focus loss is reported back.
			audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}
	}

	public static void abandonAudioFocus(AudioManager audioManager, Context context) {
		if (audioManager != null) {
			// Abandons the focus taken with a null listener, matching the request above.
			audioManager.abandonAudioFocus(null);
		}
	}

	/** Whether the screen point (raw x, y) lies on the shown view. */
	public static boolean isPointInsideView(float x, float y, View view) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return false;
		}
		int[] location = new int[2];
		// Screen bounds of the view, so x and y must be raw screen coordinates, not view-relative
		// ones.
		view.getLocationOnScreen(location);
		Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
		// Coordinates are cut to int, and by Rect.contains the right and bottom edges count as
		// outside.
		return rect.contains((int) x, (int) y);
	}

	/** 0.456 gives "46%". */
	public static String changeDoubleToPercent(double value) {
		// 0.5 gives 50% and 1.234 gives 123%.
		return String.format(Locale.US, "%d%%", Math.round(value * 100));
	}

	public static void setTextTopDrawables(TextView textView, int resId, Context context) {
		Drawable drawable = context.getResources().getDrawable(resId);
		// setCompoundDrawables needs bounds, so the drawable is sized to its intrinsic size first.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		textView.setCompoundDrawables(null, drawable, null, null);
	}

	/** The title as one trimmed line. */
	public static String getNewString(String text) {
		// Any run of whitespace, line breaks included, becomes one space before trimming.
		return text == null ? null : text.replaceAll("\\s+", " ").trim();
	}
}
