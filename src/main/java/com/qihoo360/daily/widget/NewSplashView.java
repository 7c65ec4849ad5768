/*
 * Draws a single dot that moves across the view from the right edge to the left along two joined
 * parabolic arcs, as a splash animation. Once the view has a size, onSizeChanged stores the
 * measured dimensions, builds the Scroller and posts prepareAnimation 80 ms later.
 * prepareAnimation starts a 1200 ms linear scroll of x from the full width to 0. Each
 * computeScroll pass turns the scroller's x into a height on the arcs, converts it to canvas
 * coordinates and invalidates, so onDraw and computeScroll keep calling each other until the
 * scroll ends.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.qihoo360.daily.R;
import com.qihoo360.daily.util.CommonUtils2;

public class NewSplashView extends View {

    /**
     * With the integer division below, 4 / 2 = 2, so the two arcs meet at x = 2 * mBaseOffset.
     */
    private int mDotCount = 4;
    private final int DURATION = 1200;

    private int mBaseOffset = CommonUtils2.dpToPx(getContext(), 28.0f);
    private float mDotRadius = CommonUtils2.dpToPx(getContext(), 3.3f);

    private float mMarginBottom = CommonUtils2.dpToPx(getContext(), 12.0f);
    private int mArcHeight = 0;

    /**
     * Starting at -50 keeps the dot off-canvas until the first scroll frame sets a real position.
     */
    private int currentX = -50;
    private int currentY = -50;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Scroller mScroller;
    private LinearInterpolator linearInterpolator;

    private int measuredWidth;
    private int measuredHeight;

    private int mColors[] = {
            getContext().getResources().getColor(R.color.splash_color),
    };

    public NewSplashView(Context context) {
        super(context);
    }

    public NewSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewSplashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    final void prepareAnimation() {
        mScroller.abortAnimation();
        // Moves x from measuredWidth down to 0, so the dot travels right to left.
        mScroller.startScroll(measuredWidth, 0, -measuredWidth, 0, DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            currentX = mScroller.getCurrX();
            // two parabolic arcs: the first rises from the left edge, the second falls back down
            if (currentX >= mDotCount / 2 * mBaseOffset) {
                currentY = (mArcHeight
                        - (currentX - (mDotCount / 2 * (mArcHeight + mBaseOffset)))
                        * (currentX - (mDotCount / 2 * (mArcHeight + mBaseOffset))) / mArcHeight
                        / mDotCount);
            } else {
                currentY = mBaseOffset - (currentX * currentX) / mBaseOffset / mDotCount;
            }
            // Canvas y grows downward, so the height is flipped to measure up from the bottom
            // edge.
            currentY = measuredHeight - currentY;
            currentX = (int) (currentX + mDotRadius + 4);
            // Example: with height 100 and mBaseOffset 28, x = 0 gives height 28. The flip gives
            // 72, and 72 - 3.3 - 12 + 3 truncates to 59.
            currentY = (int) (currentY - mDotRadius - mMarginBottom + 3);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(currentX, currentY, mDotRadius, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPaint.setColor(mColors[0]);

        measuredHeight = getMeasuredHeight();
        measuredWidth = getMeasuredWidth();
        // The large arc's peak is the height left above mBaseOffset.
        mArcHeight = measuredHeight - mBaseOffset;

        linearInterpolator = new LinearInterpolator();
        mScroller = new Scroller(getContext(), linearInterpolator);

        Handler handler = new Handler(Looper.getMainLooper());
        // Waits 80 ms on the main thread before starting, and does this again on every size
        // change.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                prepareAnimation();
            }
        }, 80);
    }
}
