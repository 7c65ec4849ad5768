/*
 * Detects a fast rightward fling anywhere over the layout and treats it as a back gesture by
 * calling the finish listener, which by default invokes onBackPressed on the hosting Activity.
 * onInterceptTouchEvent and onTouchEvent run the same test. They share the start point and a
 * VelocityTracker that is obtained lazily and recycled at each up or cancel. On API 19 only,
 * onSizeChanged also drops or restores the top padding when it equals the status bar height.
 */
package com.qihoo360.daily.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.RelativeLayout;

import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.DebugLog;

public class BackGestureView extends RelativeLayout {

    /**
     * Raw screen coordinates of the last ACTION_DOWN; both touch handlers measure the swipe from
     * this point.
     */
    private float startX;
    private float startY;
    private int pTop;
    private int pBottom;
    private int pLeft;
    private int pRight;
    private boolean isFirst = true;
    /**
     * Created on the first event of a gesture and recycled and nulled on up or cancel, so each
     * gesture starts with an empty history.
     */
    private VelocityTracker mVelocityTracker;

    public BackGestureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BackGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackGestureView(Context context) {
        super(context);
    }

    public interface FinishListener {
        void onfinish();
    }

    /**
     * Used when no listener is set; outside an Activity context the fling does nothing. Passing
     * null to setFinishListener disables the gesture, because both handlers check for null.
     */
    private FinishListener finishListener = new FinishListener() {
        @Override
        public void onfinish() {
            Context context = getContext();
            if (context instanceof Activity) {
                DebugLog.log("onBackPressed");
                ((Activity) context).onBackPressed();
            }
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean bl = super.onInterceptTouchEvent(ev);
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        float x = ev.getRawX();
        float y = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = x;
                startY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The path must be more than twice as wide as it is tall: a drag from (100,500) to
                // (400,560) gives 300/60 = 5 and passes. With no vertical movement the float
                // division gives infinity and passes; with no movement at all it gives NaN and
                // fails.
                if (Math.abs((x - startX) / (y - startY)) > 2) {
                    VelocityTracker tracker = mVelocityTracker;
                    // Units of 1000 give velocities in pixels per second. The fling must move
                    // right faster than 1000 px/s, and its velocity must also be more than twice
                    // as horizontal as vertical. Leftward flings have negative x velocity and
                    // never qualify.
                    tracker.computeCurrentVelocity(1000);
                    float mVelocityX = tracker.getXVelocity();
                    if (Math.abs(tracker.getXVelocity() / tracker.getYVelocity()) > 2 && mVelocityX > 1000) {
                        if (finishListener != null) {
                            DebugLog.log("onInterceptTouchEvent onfinish");
                            finishListener.onfinish();
                            // Returning true steals the rest of the gesture from the children once
                            // the back action has fired.
                            bl = true;
                        }
                    }
                }
                if (null != mVelocityTracker) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            default:
                break;
        }
        return bl;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first call records the layout's original padding so later calls can restore it.
        // Padding changes only when the top padding equals the status bar height: a shrinking
        // height sets the top to 0, and a growing height puts the recorded value back.
        if (Build.VERSION.SDK_INT == 19) { // 4.4系统才如此处理
            if (isFirst) {
                isFirst = false;
                pTop = getPaddingTop();
                pBottom = getPaddingBottom();
                pLeft = getPaddingLeft();
                pRight = getPaddingRight();
            }
            Context context = getContext();
            if (context instanceof Activity) {
                int statusHeight = AppUtils.getStatusBarHeight(context);
                if (statusHeight == pTop) {
                    if (oldh > h) {
                        setPadding(pLeft, 0, pRight, pBottom);
                    } else {
                        setPadding(pLeft, pTop, pRight, pBottom);
                    }
                }
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        float x = ev.getRawX();
        float y = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = x;
                startY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                if (Math.abs((x - startX) / (y - startY)) > 2) {
                    VelocityTracker tracker = mVelocityTracker;
                    tracker.computeCurrentVelocity(1000);
                    float velocityX = tracker.getXVelocity();
                    if (Math.abs(tracker.getXVelocity() / tracker.getYVelocity()) > 2 && velocityX > 1000) {
                        if (finishListener != null) {
                            DebugLog.log("onTouchEvent onfinish");
                            finishListener.onfinish();
                        }
                    }
                }
                if (null != mVelocityTracker) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            default:
                break;
        }
        // The view consumes every event, including ACTION_DOWN, so it keeps receiving the move and
        // up events it needs to judge the fling.
        return true;
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }
}
