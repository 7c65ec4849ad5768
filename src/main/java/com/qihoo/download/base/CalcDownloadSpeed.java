/*
 * Callers pass the running byte total on each progress update, and the returned speed only changes
 * once at least WINDOW_MS has passed since the last baseline.
 */
package com.qihoo.download.base;

import android.os.SystemClock;

/**
 * Works out the download speed in bytes per second from the downloaded size, over windows of at
 * least one second, and tells its listener when the speed changes.
 */
public class CalcDownloadSpeed {

    private static final long WINDOW_MS = 1000;

    private ISpeedChangedListener speedListener;
    private long lastTime = -1;
    private long lastSize;
    private int speed;

    public void setSpeedListener(ISpeedChangedListener listener) {
        speedListener = listener;
    }

    public int calculation(long downloadedBytes) {
        long now = SystemClock.elapsedRealtime();
        // The first call, and any call whose total has gone down (as after a restarted download),
        // only sets a new baseline and returns the previous speed.
        if (lastTime < 0 || downloadedBytes < lastSize) {
            lastTime = now;
            lastSize = downloadedBytes;
            return speed;
        }
        long elapsed = now - lastTime;
        if (elapsed >= WINDOW_MS) {
            // For example, 300000 more bytes over 1500 ms gives 300000 * 1000 / 1500 = 200000
            // bytes per second.
            int newSpeed = (int) ((downloadedBytes - lastSize) * 1000 / elapsed);
            lastTime = now;
            lastSize = downloadedBytes;
            // The listener is called only when the whole-number speed actually differs from the
            // last value.
            if (newSpeed != speed) {
                speed = newSpeed;
                if (speedListener != null) {
                    speedListener.onSpeedChaned(speed);
                }
            }
        }
        return speed;
    }

    public interface ISpeedChangedListener {
        void onSpeedChaned(int speed);
    }
}
