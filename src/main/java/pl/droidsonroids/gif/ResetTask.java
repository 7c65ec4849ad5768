/*
 * Frame task that resets the drawable's handle, then invalidates the drawable at once so it
 * redraws.
 */
package pl.droidsonroids.gif;

class ResetTask extends FrameTask {
    final GifDrawable mDrawable;

    ResetTask(GifDrawable drawable) {
        super(drawable);
        mDrawable = drawable;
    }

    @Override
    public void perform() {
        mDrawable.handle.reset();
        mDrawable.invalidateTask.run();
    }
}
