/*
 * Records the y of each touch-down before passing the event on, so a later handler can read where
 * in the row the press started.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Root of a comment row; remembers where it was last touched so a popup can be placed there.
 */
public class CmtItemLayout extends LinearLayout {

    private float lastY;

    public CmtItemLayout(Context context) {
        super(context);
    }

    public CmtItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // getY is relative to this row's top, not the screen. Only ACTION_DOWN updates it, so
            // movement during a press doesn't shift it.
            lastY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    public float getLastY() {
        return lastY;
    }
}
