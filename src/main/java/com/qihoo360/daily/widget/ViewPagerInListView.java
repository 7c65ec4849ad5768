/*
 * A ViewPager meant to sit inside a vertically scrolling parent. It claims every touch, reports
 * single taps with the current page index, and decides for each move whether the parent may
 * intercept. That choice depends on the paging edges and the axis the gesture first takes.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class ViewPagerInListView extends ViewPager {
    /**
     * firstGesture records the axis the current gesture was first classified as; only ACTION_UP
     * resets it to none.
     */
    private final static int FITST_GESTURE_NONE = 0;
    private final static int FITST_GESTURE_VERTICAL = 1;
    private final static int FIRST_GESTURE_HOROZIONAL = 2;
    /**
     * Updated on down and on each move not handed off at a paging edge, so deltas are per event,
     * not measured from the down point.
     */
    private float lastX, lastY;
    private int firstGesture = FITST_GESTURE_NONE;
    OnPagerItemClickListener mOnPagerItemClickListener;
    private GestureDetector mGestureDetector;

    public interface OnPagerItemClickListener {
        void onItemClick(int position);
    }

    public ViewPagerInListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //单击时回调当前的item
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int position = getCurrentItem();
                if (null != mOnPagerItemClickListener) {
                    mOnPagerItemClickListener.onItemClick(position);
                }
                return super.onSingleTapConfirmed(e);
            }
        });

    }

    /**
     * 拦截所有触摸事件，统一交给onTouchEvent处理
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true keeps child pages from ever receiving touches, so page clicks must come
        // through the listener.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event reaches the detector first, so taps are still recognized whichever branch
        // follows.
        mGestureDetector.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //滑动时，阻止Parent ListConent捕获滑动事件
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX(), curY = ev.getY();
                float xx = curX - lastX; //x 左滑为负值
                int index = getCurrentItem();
                // On the first page with the finger moving right, or the last page moving left,
                // there is no page to move to, so the parent may intercept. getAdapter must be
                // non-null here.
                if (index == 0 && xx > 0) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return super.onTouchEvent(ev);
                } else if (index == getAdapter().getCount() - 1 && xx < 0) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return super.onTouchEvent(ev);
                }
                //根据滑动的 x y 偏移值来确定 是横向滑动还是纵向滑动
                float dx = Math.abs(curX - lastX);
                float dy = Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                // Vertical holds only until a move is classified horizontal: moves of (2,5),
                // (8,3), (1,6) give vertical, horizontal, then horizontal again.
                if (dy > dx && (firstGesture == FITST_GESTURE_NONE || firstGesture==FITST_GESTURE_VERTICAL)) {
                    //说明第一次为纵向移动
                    getParent().requestDisallowInterceptTouchEvent(false);
                    firstGesture = FITST_GESTURE_VERTICAL;
                } else {
                    //横向移动
                    getParent().requestDisallowInterceptTouchEvent(true);
                    firstGesture = FIRST_GESTURE_HOROZIONAL;
                }
                break;
            case MotionEvent.ACTION_UP:
                //取消父容器滑动拦截
                getParent().requestDisallowInterceptTouchEvent(false);
                firstGesture = FITST_GESTURE_NONE;
                break;
        }
        // Every event also reaches ViewPager's own paging logic.
        return super.onTouchEvent(ev);
    }

    public void setOnPagerItemClickListener(OnPagerItemClickListener onPagerItemClickListener) {
        mOnPagerItemClickListener = onPagerItemClickListener;
    }
}
