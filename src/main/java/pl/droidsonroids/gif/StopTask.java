/*
 * Frame task that calls stop on the wrapped drawable's handle.
 */
package pl.droidsonroids.gif;

class StopTask extends FrameTask {
    final GifDrawable mDrawable;

    StopTask(GifDrawable drawable) {
        super(drawable);
        mDrawable = drawable;
    }

    @Override
    public void perform() {
        mDrawable.handle.stop();
    }
}
