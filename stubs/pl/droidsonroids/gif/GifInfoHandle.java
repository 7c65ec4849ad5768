package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/**
 * Stand-in for the GIF library's native decoder handle (its .so cannot load on the JVM host): the
 * frames come from the platform's ImageDecoder. An animated GIF gives an AnimatedImageDrawable,
 * which picks the frame by elapsed time; a picture the platform gives as a still (one frame, or a
 * graphics mode without animation) always renders that one frame. The platform decoder can only
 * rewind, so seekToFrame shows the first frame.
 */
class GifInfoHandle implements Drawable.Callback {
    private final Drawable frames;
    private final AnimatedImageDrawable animated;
    final int width;
    final int height;
    /** Monotonic time in ms at which the platform decoder asked to be drawn again, or -1. */
    private long nextFrameAt = -1;

    GifInfoHandle(File file) throws IOException {
        try {
            frames = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(Files.readAllBytes(file.toPath()))));
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
        animated = frames instanceof AnimatedImageDrawable ? (AnimatedImageDrawable) frames : null;
        width = Math.max(1, frames.getIntrinsicWidth());
        height = Math.max(1, frames.getIntrinsicHeight());
        frames.setBounds(0, 0, width, height);
        frames.setCallback(this);
    }

    /**
     * Draws the current frame into bitmap and returns the ms until the next one, or -1 when the
     * picture does not change any more.
     */
    synchronized long renderFrame(Bitmap bitmap) {
        nextFrameAt = -1;
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        frames.draw(canvas);
        if (nextFrameAt < 0 || animated == null || !animated.isRunning()) {
            return -1;
        }
        return Math.max(0, nextFrameAt - System.nanoTime() / 1000000L);
    }

    void start() {
        if (animated != null) {
            animated.start();
        }
    }

    void stop() {
        if (animated != null) {
            animated.stop();
        }
    }

    void reset() {
        // The platform decoder rewinds when it is started again.
        stop();
        start();
    }

    void seekToFrame(int frameIndex, Bitmap bitmap) {
        reset();
        renderFrame(bitmap);
    }

    @Override
    public void invalidateDrawable(Drawable who) {
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        nextFrameAt = when;
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
    }
}
