/*
 * Runnable that asks the wrapped GifDrawable to invalidate itself so it is redrawn.
 */
package pl.droidsonroids.gif;

class InvalidateRunnable implements Runnable {
    final GifDrawable mDrawable;

    InvalidateRunnable(GifDrawable drawable) {
        mDrawable = drawable;
    }

    @Override
    public void run() {
        mDrawable.invalidateSelf();
    }
}
