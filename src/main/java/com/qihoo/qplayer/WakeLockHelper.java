/*
 * setWakeMode creates the lock, and stayAwake then acquires or releases it and sets keep-screen-on
 * on the holder; with no wake mode set, only the screen flag changes.
 */
package com.qihoo.qplayer;

import android.content.Context;
import android.os.PowerManager;
import android.view.SurfaceHolder;

/**
 * Keeps the device (wake lock, when a wake mode was set) and the screen (surface) awake while
 * the video plays.
 */
class WakeLockHelper {
	private PowerManager.WakeLock mWakeLock;

	void setWakeMode(Context context, int mode) {
		// A held lock is released before it is replaced and the new one is acquired, so changing
		// the mode during playback keeps the device awake.
		boolean held = mWakeLock != null && mWakeLock.isHeld();
		if (held) {
			mWakeLock.release();
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(mode | PowerManager.ON_AFTER_RELEASE, QihooMediaPlayer.class.getName());
		// The lock isn't reference counted, so one release frees it however many acquires came
		// before.
		mWakeLock.setReferenceCounted(false);
		if (held) {
			mWakeLock.acquire();
		}
	}

	void stayAwake(boolean awake, SurfaceHolder holder) {
		if (mWakeLock != null) {
			if (awake && !mWakeLock.isHeld()) {
				mWakeLock.acquire();
			} else if (!awake && mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		}
		if (holder != null) {
			holder.setKeepScreenOn(awake);
		}
	}
}
