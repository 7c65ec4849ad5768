/*
 * Smooth scroller used by CategoryAdapter that ends with the target item centred horizontally,
 * using a fixed deceleration time.
 */
package com.qihoo360.daily.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qihoo360.daily.util.DebugLog;

class CenterSmoothScroller extends LinearSmoothScroller {
    final CategoryAdapter owner;

    CenterSmoothScroller(CategoryAdapter owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public int calculateDxToMakeVisible(View view, int snapPreference) {
        int dx = 0;
        final RecyclerView.LayoutManager layoutManager = getLayoutManager();
        // Returns 0 when there is no layout manager or it cannot scroll horizontally, so the item
        // is not moved sideways.
        if (layoutManager == null || !layoutManager.canScrollHorizontally()) {
            return dx;
        }
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
                .getLayoutParams();
        final int left = layoutManager.getDecoratedLeft(view) - params.leftMargin;
        final int right = layoutManager.getDecoratedRight(view) + params.rightMargin;
        final int start = layoutManager.getPaddingLeft();
        final int end = layoutManager.getWidth() - layoutManager.getPaddingRight();

        // This is the shift that puts the item's centre on the visible centre: ((start + end) -
        // (left + right)) / 2. Example: start 0, end 1000 and an item at 100..300 give (1000 -
        // 400) / 2 = 300, which moves the item to 400..600.
        dx = start + end - left - right;
        dx /= 2;
        DebugLog.log("calculateDxToMakeVisible dx：" + dx);
        return dx;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        DebugLog.log("mSmoothScroller computeScrollVectorForPosition targetPosition：" + targetPosition);
        // Supplies no direction vector; it only logs the requested position.
        return null;
    }

    @Override
    protected int calculateTimeForDeceleration(int dx) {
        // The final deceleration always takes 250 ms, whatever the distance dx.
        return 250;
    }
}
