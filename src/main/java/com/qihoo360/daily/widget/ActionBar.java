/*
 * Horizontal tab strip whose single child ViewGroup holds the items. Selecting an item recolors
 * each item's R.id.text view so only that one is selected, tells the OnItemSelectedListener, and
 * smoothly scrolls the item toward the center. The first layout after inflation or after
 * setPosition attaches click listeners to every item and applies currentPosition, because the
 * items only exist by then. Tapping the already selected item reports onReClick instead.
 */
package com.qihoo360.daily.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.util.DeviceUtils;

public class ActionBar extends HorizontalScrollView implements View.OnClickListener {

    /**
     * The item container set in onFinishInflate; item code returns early, or is only reached,
     * while it is non-null.
     */
    private ViewGroup view;
    private int currentPosition;
    private Scroller mScroller;
    private int bottomTextColorId;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean isFirstInit = true;

    public ActionBar(Context context) {
        super(context);
        mScroller = new Scroller(context);
        bottomTextColorId = R.color.eventlist_bottom_bar_text_color;
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        bottomTextColorId = R.color.eventlist_bottom_bar_text_color;
    }

    @TargetApi(11)
    public ActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        bottomTextColorId = R.color.eventlist_bottom_bar_text_color;
    }

    private void setChildState(int position) {
        int count = view.getChildCount();

        // A position equal to count matches no child, so every item ends up deselected; negative
        // or larger positions leave the items unchanged.
        if (position <= count && position >= 0) {
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    TextView tv = (TextView) view.getChildAt(i).findViewById(R.id.text);
                    if (tv != null) {
                        tv.setTextColor(getResources().getColorStateList(bottomTextColorId));
                        if (i == position) {
                            tv.setSelected(true);
                        } else {
                            tv.setSelected(false);
                        }
                    }
                }
            }
        }
    }

    private void startScroll(int newPosition) {
        View view = this.view.getChildAt(newPosition);

        if (view != null) {
            int viewWidth = getMeasuredWidth();
            int itemWidth = view.getMeasuredWidth();
            // Target scroll x centers the item: in a 400px bar, an item at left 500 that is 100
            // wide gives 500 + 50 - 200 = 350. It is then clamped to the range 0 to content width
            // minus bar width.
            int x = view.getLeft() + itemWidth / 2 - viewWidth / 2;
            int startX = getScrollX();

            if (x < 0) {
                x = 0;
            }

            int scrollWidth = this.view.getMeasuredWidth() - getMeasuredWidth();

            mScroller.startScroll(startX, 0, (x > scrollWidth ? scrollWidth : x) - startX, 0, 300);
            toInvalidate();
        }
    }

    @TargetApi(16)
    private void toInvalidate() {
        if (DeviceUtils.hasJellyBean()) {
            postInvalidateOnAnimation();
        } else {
            postInvalidate();
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // While the Scroller is running, each draw moves to its current x and requests another
        // frame, which continues the 300 ms animation; y stays 0 because startScroll is given no
        // vertical delta.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), -mScroller.getCurrY());
            toInvalidate();
        }
    }

    @Override
    public void onClick(View v) {
        if (view == null) {
            return;
        }

        int newPosition = view.indexOfChild(v);

        if (currentPosition == newPosition) {
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onReClick(newPosition);
            }

            return;
        }

        if (newPosition >= 0) {
            setCurrentPosition(newPosition);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        view = (ViewGroup) getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                ViewParent parent = getParent();

                if (parent != null) {
                    // Keeps ancestors from intercepting the rest of this gesture, so horizontal
                    // drags stay with this bar.
                    parent.requestDisallowInterceptTouchEvent(true);
                }

                break;
            }

            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Layout runs many times, and this flag keeps listener wiring and the initial selection to
        // one pass per inflation or setPosition call.
        if (isFirstInit) {
            if (view != null) {
                int childCount = view.getChildCount();

                if (childCount > 0) {
                    for (int i = 0; i < childCount; i++) {
                        view.getChildAt(i).setOnClickListener(this);
                    }
                }
            }

            setCurrentPosition(currentPosition);

            isFirstInit = false;
        }
    }

    /**
     * There is no range check here: the listener is told and currentPosition is stored even when
     * no child matches, and startScroll then does nothing.
     */
    public void setCurrentPosition(int position) {
        if (view != null) {
            setChildState(position);

            if (onItemSelectedListener != null) {
                onItemSelectedListener.onSelected(position);
            }

            currentPosition = position;

            startScroll(position);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setPosition(int position) {
        // The position is applied, with the one-time setup, on the next layout.
        currentPosition = position;
        isFirstInit = true;
    }

    /**
     * onSelected fires for every applied selection, including the one at first layout. onReClick
     * fires when the current item is tapped again.
     */
    public static interface OnItemSelectedListener {
        public void onSelected(int position);
        public void onReClick(int position);
    }

}
