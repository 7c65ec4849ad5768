/*
 * Runnable that reports one animation frame to every listener registered on the wrapped
 * GifDrawable, in list order.
 */
package pl.droidsonroids.gif;

class ListenerNotifier implements Runnable {
    final GifDrawable mDrawable;

    ListenerNotifier(GifDrawable drawable) {
        mDrawable = drawable;
    }

    @Override
    public void run() {
        for (AnimationListener listener : mDrawable.mListeners) {
            listener.onAnimationFrame();
        }
    }
}
