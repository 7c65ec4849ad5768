package com.qihoo360.daily.widget;


/**
 * Applies the distance-based scale and alpha to every child on each scroll, and snaps to the
 * nearest title when scrolling ends.
 */
class MHorizontalScrollView$MOnScroll
        implements MHorizontalScrollView$OnScroll {
    final com.qihoo360.daily.widget.MHorizontalScrollView scrollView;

    public void scroll(int x, int y) {
        int i = 0;
        while (i < scrollView.linearLayout.getChildCount()) {
            scrollView.child = scrollView.linearLayout.getChildAt(i);
            float f = scrollView.getPercent(x, scrollView.child);
            scrollView.child.setScaleX(1.0F * scrollView.getMapScalePercent(f));
            scrollView.child.setScaleY(1.0F * scrollView.getMapScalePercent(f));
            scrollView.child.setAlpha(1.0F * scrollView.getMapAlphaPercent(f));
            i = i + 1;
        }
    }

    public void scrollEnd() {
        scrollView.compute();
        // compute stores a layout index, so 2 is subtracted before select adds it back.
        scrollView.select(scrollView.selectedIndex - 2);
    }

    MHorizontalScrollView$MOnScroll(com.qihoo360.daily.widget.MHorizontalScrollView view) {
        scrollView = view;
    }
}
