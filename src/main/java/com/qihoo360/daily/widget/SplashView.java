/*
 * Animates four colored dots that slide in from beyond the right edge and come to rest near the
 * left edge. onSizeChanged stores the size, builds the interpolators and a Scroller, and starts
 * the scroll. Each computeScroll call copies the scroller's position into currentX and asks for a
 * redraw. onDraw then places every dot behind that leading position, remapping dots still far to
 * the right along an accelerate curve. goAnimation replays the same scroll.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Scroller;

import com.qihoo360.daily.R;
import com.qihoo360.daily.util.CommonUtils2;

public class SplashView extends View implements View.OnClickListener {
    // 4 color
    private int[] mColors = new int[4];

    private int mWidth;
    private int mHeight;

    private Paint mPaint;

    // 点的半径, 3dp
    private float mDotRadius = CommonUtils2.dpToPx(getContext(), 3f);

    /**
     * Center-to-center offset between neighboring dots in onDraw, and the gap term in the start,
     * end and measured widths.
     */
    private float mDotSpacing = CommonUtils2.dpToPx(getContext(), 9.4f);

    private int mDotCount = 4;

    private Scroller mScroller;

    /**
     * Leading dot's x position: written only by computeScroll and read by onDraw for all dots.
     */
    private int currentX = 0;

    /**
     * Scroll length in milliseconds.
     */
    private int mDuration = 2700;

    // x coordinate beyond which dots move with the accelerate interpolator.
    private int mLinearRegionStartX;

    private Interpolator mAccelerateInterpolator;

    private OvershootInterpolator mOvershootInterpolator;

    public SplashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mColors[0] = getContext().getResources().getColor(R.dimen.splash_dot_1);
        mColors[1] = getContext().getResources().getColor(R.dimen.splash_dot_2);
        mColors[2] = getContext().getResources().getColor(R.dimen.splash_dot_3);
        mColors[3] = getContext().getResources().getColor(R.dimen.splash_dot_4);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColors[0] = getContext().getResources().getColor(R.dimen.splash_dot_1);
        mColors[1] = getContext().getResources().getColor(R.dimen.splash_dot_2);
        mColors[2] = getContext().getResources().getColor(R.dimen.splash_dot_3);
        mColors[3] = getContext().getResources().getColor(R.dimen.splash_dot_4);
    }

    public SplashView(Context context) {
        super(context);
        mColors[0] = getContext().getResources().getColor(R.dimen.splash_dot_1);
        mColors[1] = getContext().getResources().getColor(R.dimen.splash_dot_2);
        mColors[2] = getContext().getResources().getColor(R.dimen.splash_dot_3);
        mColors[3] = getContext().getResources().getColor(R.dimen.splash_dot_4);
    }

    /**
     * Builds a new anti-aliased Paint for dot index color on each call, replacing mPaint; the
     * index must be 0 to 3 to stay inside mColors.
     */
    private Paint getPaint(int color) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mColors[color]);
        return mPaint;
    }

    /**
     * prepare for scroll-through.
     */
    private void prepareScroll() {
        setOnClickListener(this);
        // Stopping the running scroll makes a repeated call restart from startX instead of
        // continuing. mScroller must already exist, which is only true after onSizeChanged.
        mScroller.abortAnimation();

        int startX = computeStartX(); // 第一个起始点x坐标;

        int endX = computeEndX(); // 第一个停滞点x坐标;

        // dx is negative, so the leading dot travels left from startX to endX over mDuration. The
        // overshoot interpolator carries it slightly past endX before it settles.
        mScroller.startScroll(startX, 0, (endX - startX), 0, mDuration);
        invalidate();
    }

    /**
     * compute the final x coordinate.
     */
    protected int computeEndX() {
        // The last dot rests at this value minus three spacings, so its left edge keeps a small
        // margin from x = 0. At density 1 this is 6 + 28.2 + 1.5 + 1 = 36.7, truncated to 36.
        return (int) (mDotRadius * 2 + mDotSpacing * (mDotCount - 1) + mDotRadius / 2 + 1);
    }

    @Override
    public void computeScroll() {
        // Once the scroller finishes, currentX snaps to the exact resting spot. While it runs,
        // invalidate makes onDraw and this method run again on the next frame.
        if (!mScroller.computeScrollOffset()) {
            currentX = computeEndX();
        } else {
            currentX = mScroller.getCurrX();
            invalidate();
        }
        super.computeScroll();
    }

    /**
     * compute start x coordinate, which is equivalent to the width of the view
     * plus the diameters of all dots and the spacing between them
     */
    protected int computeStartX() {
        // At density 1 a 300px-wide view starts at 300 + 24 + 28.2 = 352.2, truncated to 352, so
        // the whole row begins off-screen.
        return (int) (mWidth + mDotRadius * 2 * mDotCount + mDotSpacing * (mDotCount - 1));
    }

    /**
     * Restarts the slide-in; it may only be called after the view has been sized.
     */
    public void goAnimation() {

        prepareScroll();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division: an odd height puts the dots half a pixel above center.
        final float cy = mHeight / 2;
        final float cxR = mDotRadius;
        final int para = mLinearRegionStartX; // 第一个转折点
        final Interpolator interpolator = mAccelerateInterpolator;
        final int startx = Math.abs(computeStartX());
        final int yPacing = startx + para; // span from the start point to the linear region start
        final int dotCnt = mDotCount; // 4 dots
        final float dotSpac = mDotSpacing; // gap distance between dots
        for (int i = 0; i < dotCnt; i++) {
            // Each following dot sits one spacing further left of the leading dot.
            final float cx = currentX - i * dotSpac;
            float rCx = cx;
            // To the right of para the position is squared in normalized units: t = (cx + startx)
            // / yPacing is 1 at cx = para, and rCx = t*t*yPacing - startx, so there is no jump at
            // the boundary. With para 52, startx 352 and yPacing 404, a dot at 150 is drawn near
            // 272, so far dots race in and then slow down.
            if (cx > para) {
                rCx = interpolator.getInterpolation((cx + startx) / yPacing) * (yPacing) - startx;
            }
            canvas.drawCircle(rCx, cy, cxR, getPaint(i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 计算每个dot的直径
        int triDotInfoWidth = Math.round(mDotRadius * 2);

        // Twice the row's width: at density 1, (4*9 + 4*6)*2 = 120 plus padding.
        int desiredWidth = (mDotCount * Math.round(mDotSpacing) + mDotCount * triDotInfoWidth) * 2
                + (getPaddingLeft() + getPaddingRight());
        int desiredHeight = triDotInfoWidth + (getPaddingTop() + getPaddingBottom());
        int measureWidth = Math.max(getSuggestedMinimumWidth(), desiredWidth);
        int measureHeight = Math.max(getSuggestedMinimumHeight(), desiredHeight);

        setMeasuredDimension(resolveSize(measureWidth, widthMeasureSpec),
                resolveSize(measureHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;

        // Total width of the dot row; onDraw leaves x values up to this unchanged.
        mLinearRegionStartX = (int) (mDotCount * (mDotRadius * 2) + (mDotCount - 1) * mDotSpacing);
        mAccelerateInterpolator = new AccelerateInterpolator(1f);

        // Rebuilt on every size change, and prepareScroll restarts the animation, so a resize
        // replays the slide-in.
        mOvershootInterpolator = new OvershootInterpolator(0.5f);
        // mScroller结构函数需要的是一个instance of interpolator.
        mScroller = new Scroller(getContext(), mOvershootInterpolator);
        prepareScroll();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Registering this empty listener in prepareScroll makes the view clickable, so it consumes
     * taps.
     */
    @Override
    public void onClick(View arg0) {
    }

}
