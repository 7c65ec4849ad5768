/*
 * Listener that the drawable notifies after each rendered frame.
 */
package pl.droidsonroids.gif;

/**
 * Told by the drawable each time it shows a new frame.
 */
public interface AnimationListener {
    void onAnimationFrame();
}
