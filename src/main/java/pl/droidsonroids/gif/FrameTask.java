/*
 * Base class for the drawable's posted jobs. The check sits in the final run(), so no subclass can
 * render into a bitmap that recycle() has freed.
 */
package pl.droidsonroids.gif;

/**
 * Base of the drawable's frame jobs: runs perform() unless the drawable has been recycled.
 */
abstract class FrameTask implements Runnable {
    final GifDrawable mGifDrawable;

    FrameTask(GifDrawable drawable) {
        mGifDrawable = drawable;
    }

    @Override
    public final void run() {
        if (!mGifDrawable.bitmap.isRecycled()) {
            perform();
        }
    }

    abstract void perform();
}
