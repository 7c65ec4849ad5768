/*
 * Shows a centered horizontal row of page dots. Only the active dot carries the label text, in
 * size-8 type over the "on" drawable. Every other dot has empty, zero-size text over the "off"
 * drawable. initPoints must build the row first. selectIndex then switches the active dot, using
 * mLastIndex to find the one to turn off.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.daily.R;

public class PagerPointer extends LinearLayout {
    /**
     * Index of the child currently styled as active. It is valid only after initPoints has run.
     */
    private int mLastIndex;

    public PagerPointer(Context context) {
        this(context, null);
    }

    public PagerPointer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Turns a dot off by removing it and inserting a new TextView at the same index, rather than
     * restyling the old one. The 5-pixel side margins match the ones initPoints sets.
     */
    private void setOff(TextView textView, String text, int idx) {
        removeView(textView);
        TextView tv = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 0, 5, 0);
        tv.setLayoutParams(params);
        addView(tv, idx);

        tv.setBackgroundResource(R.drawable.pic_pagerpointer_indicator_off);
        // With zero text size and zero line-spacing multiplier, the dot's size comes only from its
        // background drawable.
        tv.setTextSize(0);
        tv.setText(text);
        tv.setTextColor(getResources().getColor(R.color.textview_pointer_tag));
        tv.setLineSpacing(0, 0);
    }

    private void setOn(TextView textView, String text, int idx) {
        textView.setBackgroundResource(R.drawable.pic_pagerpointer_indicator_on);
        textView.setTextSize(8);
        textView.setText(text);
        textView.setTextColor(getResources().getColor(R.color.textview_pointer_tag));
        // A multiplier of 1 restores normal line spacing after the zero used for inactive dots.
        textView.setLineSpacing(0, 1);
    }

    public void initPoints(int count, int activeIdx, String text) {
        removeAllViews();
        // A count of zero leaves the row empty. An activeIdx outside 0 to count-1 builds every dot
        // in the off style.
        for (int i = 0; i < count; i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(getResources().getColor(R.color.textview_pointer_tag));
            LinearLayout.
                    LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 0, 5, 0);
            tv.setLayoutParams(params);
            if (i == activeIdx) {
                tv.setBackgroundResource(R.drawable.pic_pagerpointer_indicator_on);
                tv.setTextSize(8);
                tv.setText(text);
                tv.setLineSpacing(0, 1);
            } else {
                tv.setBackgroundResource(R.drawable.pic_pagerpointer_indicator_off);
                tv.setTextSize(0);
                tv.setText("");
                tv.setLineSpacing(0, 0);
            }
            addView(tv);
        }

        mLastIndex = activeIdx;
    }

    /**
     * Both idx and mLastIndex must be valid child indices. The off step runs first, so when idx
     * equals mLastIndex, the fresh view inserted by setOff is the one setOn turns back on.
     */
    public void selectIndex(int idx, String txt) {
        TextView offView = (TextView) getChildAt(mLastIndex);
        setOff(offView, "", mLastIndex);
        TextView onView = (TextView) getChildAt(idx);
        setOn(onView, txt, idx);
        mLastIndex = idx;
    }
}
