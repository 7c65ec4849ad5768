package com.qihoo360.daily.widget;

/**
 * Receives scroll positions and the end of a scroll from the strip.
 */
interface MHorizontalScrollView$OnScroll
{
    public abstract void scroll(int i, int j);

    public abstract void scrollEnd();
}
