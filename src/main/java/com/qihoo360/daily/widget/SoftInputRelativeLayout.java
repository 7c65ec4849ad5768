/*
 * Watches its own size changes. When the height jumps by more than a quarter, it tells the
 * listener whether the layout shrank (keyboard open) or grew (closed). This relies on the window
 * resizing for the keyboard; if the window pans instead, the height stays the same and nothing is
 * reported.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells when the soft keyboard opens or closes, from the change of its own
 * height.
 */
public class SoftInputRelativeLayout extends RelativeLayout {

    private OnSoftInputWindowChangeListener listener;

    public SoftInputRelativeLayout(Context context) {
        super(context);
    }

    public SoftInputRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSoftInputWindowChangeListener(OnSoftInputWindowChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A height change of more than a quarter of the old height is the keyboard.
        if (listener != null && oldh > 0 && Math.abs(oldh - h) > oldh / 4) {
            listener.onChange(h < oldh);
        }
    }

    public interface OnSoftInputWindowChangeListener {
        void onChange(boolean open);
    }
}
