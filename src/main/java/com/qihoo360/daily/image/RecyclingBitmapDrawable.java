/*
 * BitmapDrawable that recycles its bitmap once no cache or display references remain, counted
 * through setCaching and setDisplaying. Each true call should be matched by a false call. The
 * bitmap is recycled only if it has been shown at least once and is not already recycled.
 */
package com.qihoo360.daily.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class RecyclingBitmapDrawable extends BitmapDrawable {
    private int cacheRefs = 0;
    private int displayRefs = 0;
    private boolean wasDisplayed;

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    private synchronized void recycleIfUnused() {
        // wasDisplayed means a bitmap that was cached but never shown is not recycled when its
        // cache count drops to zero.
        if (this.cacheRefs <= 0 && this.displayRefs <= 0 && this.wasDisplayed && isBitmapAlive()) {
            Bitmap b = getBitmap();
            b.recycle();
        }
    }

    private synchronized boolean isBitmapAlive() {
        boolean z;
        Bitmap b = getBitmap();
        z = (b == null || b.isRecycled()) ? false : true;
        return z;
    }

    public void setDisplaying(boolean displaying) {
        synchronized (this) {
            if (displaying) {
                this.displayRefs++;
                this.wasDisplayed = true;
            } else {
                this.displayRefs--;
            }
        }
        // This runs after the lock is released; recycleIfUnused takes the lock again itself.
        recycleIfUnused();
    }

    public void setCaching(boolean caching) {
        synchronized (this) {
            if (caching) {
                this.cacheRefs++;
            } else {
                this.cacheRefs--;
            }
        }
        recycleIfUnused();
    }
}
