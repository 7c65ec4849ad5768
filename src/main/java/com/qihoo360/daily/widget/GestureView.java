/*
 * Feeds every touch to a GestureDetector before normal dispatch, so flings are seen even when a
 * child consumes the touch. A fling counts only when it moves at least 80 dp horizontally and at
 * least twice as far horizontally as vertically; its direction then picks the listener call.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Container of the detail pages that reports horizontal flings: right closes the page, left opens
 * its comments.
 */
public class GestureView extends FrameLayout {

    private GestureListener gestureListener;
    private final GestureDetector detector;

    public GestureView(Context context) {
        this(context, null);
    }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 80 dp in pixels; for example, 240 px at density 3.
        final int minDistance = (int) (80 * context.getResources().getDisplayMetrics().density);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null || gestureListener == null) {
                    return false;
                }
                // At density 3, dx -300 with dy 100 passes both tests (300 ≥ 240 and 300 ≥ 200)
                // and calls onLeftGesture, while dx 300 with dy 200 fails the 2:1 test.
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Only clearly horizontal flings count, so vertical scrolling is left alone.
                if (Math.abs(dx) < minDistance || Math.abs(dx) < 2 * Math.abs(dy)) {
                    return false;
                }
                if (dx > 0) {
                    gestureListener.onRightGesture();
                } else {
                    gestureListener.onLeftGesture();
                }
                return true;
            }
        });
    }

    public void setGestureListener(GestureListener listener) {
        gestureListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored, so even a recognised fling still reaches the children.
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public interface GestureListener {
        void onLeftGesture();

        void onRightGesture();
    }
}
