/*
 * Draws a 270-degree gauge: a thin background arc, and over it a thicker round-capped arc whose
 * sweep is progress scaled to max. The view sizes itself to a square that fits the progress arc.
 * start runs two single-thread workers that share the progress, max and isAnimation fields: one
 * increments progress every 30 ms, the other requests a redraw every 10 ms. When its loop ends
 * with progress at max, the second calls the listener's onComplete. stop clears the flag both
 * loops check.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ArcProgressBar extends View {

    private int arcDefaultColor = Color.BLACK;
    private int arcProgressColor = Color.BLACK;
    private float arcDefaultWidth = 1f;
    private float arcProgressWidth = 10f;
    private float arcDefaultRadius = 200;
    private float arcProgressRadius = 210f;
    int progress;
    int max = 100;
    /**
     * Both worker loops poll this field; clearing it ends them at their next check, within one
     * sleep.
     */
    boolean isAnimation = false;

    /**
     * Each start queues another run of the same runnable, which begins only after any earlier run
     * on that executor has finished.
     */
    private ExecutorService executorProgress = Executors.newSingleThreadExecutor();
    private ExecutorService executorAnimation = Executors.newSingleThreadExecutor();
    private Paint paint = new Paint();
    private RectF oval = new RectF();
    ProgressTextView.OnProgressListener onProgressListener;
    private AnimationRunnable animationRunnable;
    private ProgressRunnable progressRunnable;

    public ArcProgressBar(Context context) {
        this(context, null);
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public int getArcDefaultColor() {
        return arcDefaultColor;
    }

    public float getArcDefaultRadius() {
        return arcDefaultRadius;
    }

    public float getArcDefaultWidth() {
        return arcDefaultWidth;
    }

    public int getArcProgressColor() {
        return arcProgressColor;
    }

    public float getArcProgressRadius() {
        return arcProgressRadius;
    }

    public float getArcProgressWidth() {
        return arcProgressWidth;
    }

    public synchronized int getMax() {
        return max;
    }

    public ProgressTextView.OnProgressListener getOnProgressListener() {
        return onProgressListener;
    }

    public synchronized int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both arcs are centered at (centre, centre) using the width only, which matches onMeasure
        // making the view square.
        int centre = getMeasuredWidth() / 2;

        paint.setColor(arcDefaultColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(arcDefaultWidth);
        paint.setAntiAlias(true);

        if (oval != null) {
            oval.left = centre - arcDefaultRadius;
            oval.top = centre - arcDefaultRadius;
            oval.right = centre + arcDefaultRadius;
            oval.bottom = centre + arcDefaultRadius;
        }

        // Angles run clockwise from 3 o'clock, so a 270-degree sweep from 135 goes from lower left
        // over the top to lower right, leaving the bottom quarter open.
        canvas.drawArc(oval, 135, 270, false, paint);

        paint.setStrokeWidth(arcProgressWidth);
        paint.setColor(arcProgressColor);

        if (oval != null) {
            oval.left = centre - arcProgressRadius;
            oval.top = centre - arcProgressRadius;
            oval.right = centre + arcProgressRadius;
            oval.bottom = centre + arcProgressRadius;
        }

        paint.setStrokeCap(Paint.Cap.ROUND);

        // Integer math: progress 50 of max 100 gives 50 * 270 / 100 = 135 degrees; max 0 draws
        // no progress sweep.
        canvas.drawArc(oval, 135, (max > 0 ? progress * 270 / max : 0), false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpec = 0, heightSpec = 0;

        if (arcProgressRadius > 0) {
            // With the defaults, 2 * 210 + 10 = 430px: half the progress stroke (5px) fits just
            // inside the bounds. The parent's specs are ignored. A radius of 0 or less passes
            // unspecified specs of size 0.
            widthSpec = heightSpec = MeasureSpec.makeMeasureSpec((int) (2 * arcProgressRadius + arcProgressWidth),
                    MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * These setters neither invalidate nor request layout, so changes appear only on the next draw
     * or measure.
     */
    public void setArcDefaultColor(int arcDefaultColor) {
        this.arcDefaultColor = arcDefaultColor;
    }

    public void setArcDefaultRadius(float arcDefaultRadius) {
        this.arcDefaultRadius = arcDefaultRadius;
    }

    public void setArcDefaultWidth(float arcDefaultWidth) {
        this.arcDefaultWidth = arcDefaultWidth;
    }

    public void setArcProgressColor(int arcProgressColor) {
        this.arcProgressColor = arcProgressColor;
    }

    public void setArcProgressRadius(float arcProgressRadius) {
        this.arcProgressRadius = arcProgressRadius;
    }

    public void setArcProgressWidth(float arcProgressWidth) {
        this.arcProgressWidth = arcProgressWidth;
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }

        this.max = max;
    }

    public void setOnProgressListener(ProgressTextView.OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    /**
     * Negative values throw. Values above max are clamped first, so 150 with max 100 stores 100.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }

        if (progress > max) {
            progress = max;
        }

        if (progress <= max) {
            this.progress = progress;

            // postInvalidate lets this be called from a non-UI thread.
            postInvalidate();
        }
    }

    public void start() {
        // Does nothing while an animation is already running.
        if (!isAnimation && executorAnimation != null) {
            isAnimation = true;

            if (animationRunnable == null) {
                animationRunnable = new AnimationRunnable(this);
            }

            executorAnimation.execute(animationRunnable);

            if (progressRunnable == null) {
                progressRunnable = new ProgressRunnable(this);
            }

            executorProgress.execute(progressRunnable);
        }
    }

    public void stop() {
        isAnimation = false;
    }

    static class AnimationRunnable implements Runnable {
        private final ArcProgressBar owner;

        AnimationRunnable(ArcProgressBar owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            while (true) {
                // Redraws roughly every 10 ms, so the other worker's increments show, until
                // progress exceeds max or stop is called.
                if (owner.progress > owner.max || !owner.isAnimation) {
                    break;
                }

                owner.postInvalidate();

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // onComplete runs on this worker thread, not the UI thread, and is skipped when stop
            // ended the loop before progress reached max.
            if (owner.progress >= owner.max && owner.onProgressListener != null) {
                owner.onProgressListener.onComplete(owner);
            }
        }
    }

    static class ProgressRunnable implements Runnable {
        private final ArcProgressBar owner;

        ProgressRunnable(ArcProgressBar owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            while (true) {
                if (owner.progress > owner.max || !owner.isAnimation) {
                    break;
                }

                try {
                    Thread.sleep(30);

                    // One step per 30 ms, so going from 0 to a max of 100 takes about 3 seconds.
                    owner.progress++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
