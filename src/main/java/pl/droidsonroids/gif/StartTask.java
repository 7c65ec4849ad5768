/*
 * Frame task that calls start on the wrapped drawable's handle.
 */
package pl.droidsonroids.gif;

class StartTask extends FrameTask {
    final GifDrawable mDrawable;

    StartTask(GifDrawable drawable) {
        super(drawable);
        mDrawable = drawable;
    }

    @Override
    public void perform() {
        mDrawable.handle.start();
    }
}
