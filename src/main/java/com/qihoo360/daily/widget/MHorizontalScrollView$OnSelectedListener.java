package com.qihoo360.daily.widget;

import android.view.View;

/**
 * i is the title index, not counting the spacer views.
 */
public interface MHorizontalScrollView$OnSelectedListener
{
    public abstract void onSelected(View view, int i);
}
