/*
 * Decodes an animated GIF frame by frame into one reusable bitmap and draws it scaled to the
 * drawable's bounds. renderFrame asks the handle for the next frame and records when the one after
 * it is due. draw then posts frameRunnable for that time through scheduleSelf, which runs only
 * while a callback, normally the hosting view, is attached. start, stop and recycle switch that
 * loop using the shared mIsRunning, mFrameScheduled and mNextFrameAt fields.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Animated GIF drawable. It holds the current frame in bitmap, draws it scaled to its bounds, and
 * while running schedules itself (through the view it is shown in) to render the next frame. It
 * starts running when created.
 */
public class GifDrawable extends Drawable implements Animatable {
    final GifInfoHandle handle;
    /**
     * Sized once from the GIF's width and height. Every frame is rendered into this same bitmap.
     */
    final Bitmap bitmap;
    /**
     * A concurrent queue, so listeners can be added while frames are being notified.
     */
    final ConcurrentLinkedQueue<AnimationListener> mListeners = new ConcurrentLinkedQueue<AnimationListener>();
    final Runnable invalidateTask = new InvalidateRunnable(this);
    final Runnable frameRunnable = new FrameTask(this) {
        @Override
        void perform() {
            // The flag is cleared first, so the draw that follows this render can schedule the
            // next frame.
            mFrameScheduled = false;
            // The running state is checked again here because stop may have run after this job was
            // posted.
            if (mIsRunning) {
                renderFrame();
                new ListenerNotifier(GifDrawable.this).run();
            }
        }
    };
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    /**
     * Volatile because it is read by code that can run on other threads. It starts true, since a
     * new drawable plays straight away.
     */
    private volatile boolean mIsRunning = true;
    /**
     * Stops each draw call from posting another frameRunnable while one is already pending.
     */
    private boolean mFrameScheduled;
    /** Uptime in ms at which the next frame is due, or -1 when none is. */
    private long mNextFrameAt = -1;

    public GifDrawable(File file) throws IOException {
        handle = new GifInfoHandle(file);
        // ARGB_8888 keeps the frames' transparency.
        bitmap = Bitmap.createBitmap(handle.width, handle.height, Bitmap.Config.ARGB_8888);
        // The handle is started before the first render so that the constructor can produce frame
        // one.
        handle.start();
        renderFrame();
    }

    private void renderFrame() {
        // The handle returns the delay in milliseconds until the next frame. A negative delay ends
        // scheduling. For example, a delay of 100 at uptime 5000 makes the next frame due at 5100.
        long delay = handle.renderFrame(bitmap);
        mNextFrameAt = delay < 0 ? -1 : SystemClock.uptimeMillis() + delay;
        invalidateTask.run();
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap.isRecycled()) {
            return;
        }
        // A null source rectangle draws the whole bitmap, scaled into the bounds.
        canvas.drawBitmap(bitmap, null, getBounds(), mPaint);
        // Nothing is scheduled while the drawable is detached (no callback), and mFrameScheduled
        // stays false. A later draw after attaching can therefore still start the loop.
        if (mIsRunning && !mFrameScheduled && mNextFrameAt >= 0 && getCallback() != null) {
            mFrameScheduled = true;
            // scheduleSelf expects an uptime-based time, which is the clock that mNextFrameAt is
            // measured on.
            scheduleSelf(frameRunnable, mNextFrameAt);
        }
    }

    @Override
    public void start() {
        // A recycled bitmap cannot be rendered into again, so start does nothing after recycle.
        if (mIsRunning || bitmap.isRecycled()) {
            return;
        }
        mIsRunning = true;
        new StartTask(this).run();
        // Making the next frame due now lets the draw that follows schedule it immediately.
        mNextFrameAt = SystemClock.uptimeMillis();
        invalidateTask.run();
    }

    @Override
    public void stop() {
        mIsRunning = false;
        // The pending frame is removed and the flag is reset. Without the reset, a later start
        // would find mFrameScheduled still true and never schedule again.
        unscheduleSelf(frameRunnable);
        mFrameScheduled = false;
        new StopTask(this).run();
    }

    public void pause() {
        stop();
    }

    public boolean isPlaying() {
        return mIsRunning;
    }

    @Override
    public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * Stops the animation and frees the frame; the drawable draws nothing afterwards.
     */
    public void recycle() {
        // Stopping first ensures that no frame job renders into the bitmap after it is freed.
        stop();
        bitmap.recycle();
    }

    @Override
    public int getIntrinsicWidth() {
        return handle.width;
    }

    @Override
    public int getIntrinsicHeight() {
        return handle.height;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Frames may contain transparent pixels, so the drawable always reports itself as
        // translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
