/*
 * A green square with a white check mark, 24 dp on each side, that adds itself to the target when
 * constructed, at the right edge and centred vertically. show() and hide() only toggle its
 * visibility.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small mark laid over a FrameLayout target (the select mark of a favourites row). Hidden until
 * show().
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        setText("\u2713");
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xff4caf50);
        // 24 dp in pixels, truncated; for example, 72 px at density 3.
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        setVisibility(GONE);
        // The FrameLayout params suit a FrameLayout parent. A target that isn't a ViewGroup gets
        // no badge, and this view stays detached.
        if (target instanceof ViewGroup) {
            ((ViewGroup) target).addView(this, lp);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
