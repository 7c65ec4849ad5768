/*
 * Horizontal title strip that keeps one title centered. Titles are laid out one-fifth of the
 * screen wide, with two empty spacer views on each side, and every scroll change rescales and
 * fades each child by its distance from the screen center. After the finger lifts, a 100 ms timer
 * that each further scroll change restarts detects when movement has stopped; the child nearest
 * the center is then found and a Scroller animation snaps it to the center. A tap, select() and
 * the post-drag snap all end in setSelectIndex, which marks one TextView selected and reports its
 * title index.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.qihoo360.daily.R;

import java.util.List;

/**
 * Expects a LinearLayout as its first child; initTitles fills that layout with TextViews only,
 * which setSelectIndex relies on when it casts every child.
 */
public class MHorizontalScrollView extends HorizontalScrollView {
    private final float MAX_ALPHA = 1.0F;
    private final float MAX_SCALE = 1.0F;
    private final float MIN_SCALE = 0.6F;
    private final float MIN_ALPHA = 0.6F;
    private final float TEXTSIZE = 18.0F;
    private final int PADDING = 15;
    private final int PADDING_UP_BOTTOM = 0;
    /**
     * Scroll position at which the current snap animation started; computeScroll adds the
     * scroller's offset to it to get an absolute position.
     */
    private int fromX = -1;
    private int dx = -1;
    private final int FIRST_SELECT_DURATION = 700;
    private final int DURATION = 300;
    /**
     * Child index, not title index: it counts the two leading spacers, so title 3 is stored as 5.
     */
    int defaultIndex = 5;
    private List<String> titles;
    LinearLayout linearLayout;
    private int width;
    private int center;
    private OnScroll onScroll;
    private OnSelectedListener onSelectedListener;
    View child;
    private Scroller scroller;
    private Interpolator interpolator;
    /**
     * True from finger lift until scrollEndTask runs; while true, every scroll change postpones
     * the end-of-scroll task.
     */
    private boolean isFling = false;
    /** Runs once the strip has stopped moving after the finger lifted. */
    private final Runnable scrollEndTask = new Runnable() {
        @Override
        public void run() {
            // Cleared before scrollEnd starts the snap animation, so the animation's own scroll
            // changes do not schedule another end-of-scroll pass.
            isFling = false;
            if (onScroll != null) {
                onScroll.scrollEnd();
            }
        }
    };
    /**
     * Child index of the view nearest the center, written by compute and read by
     * MOnScroll.scrollEnd.
     */
    int selectedIndex = 0;

    public MHorizontalScrollView(Context context) {
        super(context);
    }

    public MHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MHorizontalScrollView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initTitles(java.util.List<String> titles, int defaultIndex) {
        this.titles = titles;
        // Shifts the title index past the two leading spacer views so it can be used directly as a
        // child index.
        this.defaultIndex = defaultIndex + 2;
        initView();
    }

    private void initView() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        // Horizontal screen center in pixels; both the nearest-child search and the scale/alpha
        // falloff measure distances from it.
        center = width / 2;
        addTitles();
        setOnScroll(new MOnScroll(this));
    }

    private void setOnScroll(OnScroll onScroll) {
        this.onScroll = onScroll;
    }

    public void select(int index) {
        // Converts a title index to a child index; setSelectIndex clamps it, so out-of-range
        // titles select the first or last one.
        setSelectIndex(index + 2, DURATION);
    }

    final void compute() {
        // Records the current position as fromX so a following snap animation starts from here.
        int scrollX = this.fromX = getScrollX();
        dx = width;
        int count = linearLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = linearLayout.getChildAt(i);
            int length = view.getLeft() - scrollX + view.getWidth() / 2;
            // Starting dx at the screen width means any child whose center is within one screen
            // width of the center can win; on ties the earlier child is kept because the
            // comparison is strict.
            if (Math.abs(dx) > Math.abs(center - length)) {
                dx = length - center;
                selectedIndex = i;
            }
        }
    }

    private Interpolator getInterpalator() {
        return new LinearInterpolator();
    }

    // 1 when the child's center is at the screen center, falling to 0 at the screen edges
    final float getPercent(int scrollX, View child) {
        float result = 0;
        // Child center in viewport coordinates. With a 1080 px screen (center 540), a child
        // centered at 270 gives 0.5, and one centered at 810 gives (1080 − 810) / 540 = 0.5.
        int centerX = (child.getLeft() - scrollX + child.getRight() - scrollX) / 2;
        if (centerX > 0 && centerX < width) {
            if (centerX <= center)
                result = centerX * 1.0F / center;
            else {
                result = (center * 2 - centerX) * 1.0F / center;
            }
        }
        return result;
    }

    final float getMapScalePercent(float p) {
        // Maps 0..1 linearly onto 0.6..1.0, so p = 0.5 gives a scale of 0.8; the alpha mapping
        // below uses the same range.
        return p * (MAX_SCALE - MIN_SCALE) + MIN_SCALE;
    }

    final float getMapAlphaPercent(float p) {
        return p * (MAX_ALPHA - MIN_ALPHA) + MIN_ALPHA;
    }

    private void addTitles() {
        // Does nothing when the layout has no child yet or no titles were given.
        linearLayout = (LinearLayout) getChildAt(0);
        if (linearLayout != null && titles != null) {
            linearLayout.removeAllViews();
            // Spacers and titles share one width, a fifth of the screen. For 1080 px each is 216
            // px, so the first title spans 432..648 with its center at 540, exactly the screen
            // center; this is what lets the first and last titles reach the middle.
            int width = this.width / 5;
            int padding = this.width / 5;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(padding, LinearLayout.LayoutParams.WRAP_CONTENT);
            // empty views on both sides let the first and last titles scroll to the center
            int size1 = 2;
            for (int i = 0; i < size1; i++) {
                TextView v = new TextView(getContext());
                v.setLayoutParams(emptyParams);
                v.setPadding(0, 0, 0, 0);
                linearLayout.addView(v);
            }

            final int size = titles.size();
            for (int i = 0; i < size; i++) {
                TextView v = new TextView(getContext());
                v.setLayoutParams(params);
                v.setText(titles.get(i));
                v.setTextSize(TEXTSIZE);
                v.setTextColor(getResources().getColorStateList(R.drawable.scroll_title_text_color));
                v.setPadding(0, 0, 0, 0);
                v.setGravity(Gravity.CENTER);
                linearLayout.addView(v);
            }

            for (int i = 0; i < size1; i++) {
                TextView v = new TextView(getContext());
                v.setLayoutParams(emptyParams);
                v.setPadding(0, 0, 0, 0);
                linearLayout.addView(v);
            }

            size1 = linearLayout.getChildCount();
            // Only title views, at child indices 2 through count − 3, get click listeners; the
            // listener subtracts 2 so select receives the title index.
            for (int i = 2; i < size1 - 2; i++) {
                final int position = i;
                linearLayout.getChildAt(i).setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                select(position - 2);
                            }
                        });
            }

            // Fades the whole strip in over one second, and the fill-after flag keeps it fully
            // opaque afterward.
            AlphaAnimation aa = new AlphaAnimation(0, 1);
            aa.setDuration(1000);
            aa.setFillAfter(true);
            this.startAnimation(aa);

            // Waits 200 ms before the first selection, giving layout time to assign child
            // positions that setSelectIndex reads; the first selection slides in over 700 ms
            // instead of 300 ms.
            new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    setSelectIndex(defaultIndex, FIRST_SELECT_DURATION);
                    return false;
                }
            }).sendEmptyMessageDelayed(0, 200);
        }
    }

    private void scrollBack(int dx, int scrollX, int duration) {
        // The interpolator and scroller are created once and reused; every later call only starts
        // a new scroll on the same scroller.
        if (interpolator == null) {
            interpolator = getInterpalator();
        }
        this.fromX = scrollX;
        if (scroller == null) {
            scroller = new Scroller(getContext(), interpolator);
        }
        // Scrolls from 0 to dx rather than from the real position; computeScroll adds fromX back.
        scroller.startScroll(0, 0, dx, 0, duration);
        invalidate();
    }

    final void setSelectIndex(int i, int duration) {
        // Clamps the index into 2..count − 3 so an empty spacer can never be selected.
        if (i <= 1) {
            i = 2;
        }
        if (i >= linearLayout.getChildCount() - 2) {
            i = linearLayout.getChildCount() - 3;
        }

        for (int j = 0; j < linearLayout.getChildCount(); j++) {
            TextView child = (TextView) linearLayout.getChildAt(j);
            boolean selected = (i == j);
            child.setSelected(selected);
        }
        int scrollX = getScrollX();
        View target = linearLayout.getChildAt(i);
        if (onSelectedListener != null) {
            // Listeners receive the title index, which is the child index minus the two leading
            // spacers.
            onSelectedListener.onSelected(target, i - 2);
        }
        int left = target.getLeft();
        int l = (left - scrollX);
        // Distance from the target's center to the screen center. With center 540 and scrollX 0, a
        // 216 px wide title at left 648 gives 648 + 108 − 540 = 216, so the strip scrolls one slot
        // right.
        dx = (l + target.getWidth() / 2) - center;
        scrollBack(dx, scrollX, duration);
    }

    @Override
    public void computeScroll() {
        if (scroller != null && scroller.computeScrollOffset()) {
            // Runs each frame while the scroller is active; the invalidate keeps requesting frames
            // until computeScrollOffset returns false.
            scrollTo(scroller.getCurrX() + fromX, 0);
            invalidate();
        }
        super.computeScroll();
    }

    @Override
    public void fling(int velocityX) {
        super.fling(velocityX);
        // A fling after the finger lifts keeps the end-of-scroll timer restarting until the fling
        // settles.
        isFling = true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScroll != null) {
            // l is the new scrollX, so every child's scale and alpha follow the strip during
            // drags, flings and snap animations alike.
            onScroll.scroll(l, t);
        }
        // After the finger lifts, each move of a fling or spring-back puts off the end of the scroll.
        if (isFling) {
            removeCallbacks(scrollEndTask);
            postDelayed(scrollEndTask, 100);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels any pending end-of-scroll, so no snap fires mid-drag.
                isFling = false;
                removeCallbacks(scrollEndTask);
                break;
            case MotionEvent.ACTION_UP:
                // Starts the 100 ms end timer even when no fling follows, so a slow
                // drag-and-release also snaps.
                isFling = true;
                postDelayed(scrollEndTask, 100);
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    static class MOnScroll
            implements OnScroll {
        final MHorizontalScrollView scrollView;

        public void scroll(int x, int y) {
            int i = 0;
            while (i < scrollView.linearLayout.getChildCount()) {
                scrollView.child = scrollView.linearLayout.getChildAt(i);
                // Percent 0 for children outside the viewport, so off-screen children settle at
                // the minimum scale and alpha of 0.6.
                float f = scrollView.getPercent(x, scrollView.child);
                scrollView.child.setScaleX(1.0F * scrollView.getMapScalePercent(f));
                scrollView.child.setScaleY(1.0F * scrollView.getMapScalePercent(f));
                scrollView.child.setAlpha(1.0F * scrollView.getMapAlphaPercent(f));
                i = i + 1;
            }
        }

        public void scrollEnd() {
            // Finds the child nearest the center, then goes through select, which re-adds 2, so
            // the net effect is setSelectIndex(selectedIndex, DURATION).
            scrollView.compute();
            scrollView.select(scrollView.selectedIndex - 2);
        }

        MOnScroll(MHorizontalScrollView view) {
            scrollView = view;
        }
    }

    interface OnScroll
    {
        public abstract void scroll(int i, int j);

        public abstract void scrollEnd();
    }

    public interface OnSelectedListener
    {
        /**
         * i is the title index, starting at 0 for the first title.
         */
        public abstract void onSelected(View view, int i);
    }
}
