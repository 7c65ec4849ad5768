/*
 * RecyclerView that a pull-to-refresh container can query and steer. isPullDownAble reports
 * whether the list sits at its very top. setIntercept lets the container force this view to
 * intercept touches for the rest of the current gesture. The last layout manager checked is kept
 * in a static field and released on detach if it still belongs to this view.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.LayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class PullRecyclerView extends RecyclerView {

    /**
     * One field is shared by all instances, and each isPullDownAble call overwrites it.
     */
    public static LayoutManager mLayoutManager;
    private boolean mIntercerpt = false;
    ViewConfiguration mViewConfiguration = ViewConfiguration.get(getContext());

    public PullRecyclerView(Context context) {
        super(context);
    }

    public PullRecyclerView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public PullRecyclerView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    public boolean isPullDownAble() {
        //不支持非LinearLayout
        boolean canScroll = false;
        LayoutManager layoutMgr = getLayoutManager();
        mLayoutManager = layoutMgr;
        // Only a vertical LinearLayoutManager can give true; any other manager, or none, gives
        // false.
        if (layoutMgr != null && layoutMgr instanceof LinearLayoutManager && ((LinearLayoutManager) layoutMgr).getOrientation() == LinearLayoutManager.VERTICAL) {
            if (layoutMgr.getChildCount() > 0) {
                View child = layoutMgr.getChildAt(0);
                int pos = getChildPosition(child);
                int top = layoutMgr.getDecoratedTop(child);
                // The first attached child must be adapter item 0 and lie within one touch slop of
                // the top. With a slop of 16 px, a top of -10 passes and -20 fails.
                canScroll = top > -mViewConfiguration.getScaledTouchSlop() && pos == 0;
            } else {
                // An empty list counts as being at the top.
                canScroll = true;
            }
        }
        return canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts without forced interception. UP and CANCEL also reset the
                // flag, so a setIntercept(true) lasts only until the current gesture ends.
                mIntercerpt = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIntercerpt = false;
                break;
        }
        return mIntercerpt || super.onInterceptTouchEvent(e);
    }

    public void setIntercept(boolean interceot) {
        this.mIntercerpt = interceot;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The field is cleared only when it still refers to this view's manager, so a value
        // written later through another view is kept.
        if (mLayoutManager != null && mLayoutManager == getLayoutManager()) {
            mLayoutManager = null;
        }
    }
}
