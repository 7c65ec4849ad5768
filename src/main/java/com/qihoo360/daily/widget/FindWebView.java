/*
 * Forwards every scroll-position change to one optional listener, after the WebView's own
 * handling, with the new and old left and top offsets in pixels.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The detail pages' WebView; reports its scrolling so the page can show or hide its bars.
 */
public class FindWebView extends WebView {

    private OnScrollChangedListener onScrollChangedListener;

    public FindWebView(Context context) {
        super(context);
    }

    public FindWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            // For example, t 300 with oldt 250 means the page scrolled down 50 px.
            onScrollChangedListener.onScroll(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
