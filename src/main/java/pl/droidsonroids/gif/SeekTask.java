/*
 * Frame task that decodes the given frame index into the drawable's bitmap, then schedules the
 * drawable's frame runnable with no delay.
 */
package pl.droidsonroids.gif;

class SeekTask extends FrameTask {
    final GifDrawable mDrawable;
    final int mFrameIndex;

    SeekTask(GifDrawable drawable, int frameIndex) {
        super(drawable);
        mDrawable = drawable;
        mFrameIndex = frameIndex;
    }

    @Override
    public void perform() {
        mDrawable.handle.seekToFrame(mFrameIndex,mDrawable.bitmap);
        mDrawable.scheduleSelf(mDrawable.frameRunnable, 0);
    }
}
