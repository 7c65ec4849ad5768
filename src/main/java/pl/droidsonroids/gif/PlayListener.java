package pl.droidsonroids.gif;

/**
 * Called before the gif starts playing.
 *
 */
public interface PlayListener {
    /**
     * Called on the first successful load and on each resume from pause.
     */
    void onPlayRequested();
}
