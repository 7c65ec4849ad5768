/*
 * Wraps a layout manager and a scroller so CategoryAdapter can post the start of a centring scroll
 * through a Handler; run only passes both back to CategoryAdapter.startSmoothScroll.
 */
package com.qihoo360.daily.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;

final class SmoothScrollRunnable implements Runnable {
    private final LinearLayoutManager manager;
    private final LinearSmoothScroller scroller;

    private SmoothScrollRunnable(LinearLayoutManager manager, LinearSmoothScroller scroller) {
        this.manager = manager;
        this.scroller = scroller;
    }

    @Override
    public void run() {
        CategoryAdapter.startSmoothScroll(manager, scroller);
    }

    /**
     * Static factory; the constructor is private, so instances are only created here.
     */
    public static Runnable create(LinearLayoutManager manager, LinearSmoothScroller scroller) {
        return new SmoothScrollRunnable(manager, scroller);
    }
}
