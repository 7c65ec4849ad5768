/*
 * Puts the player library's vertical seek bar behind a listener type of its own. Callers register
 * an OnSeekBarChangeListener declared here, and the base bar's events are forwarded to it with
 * this bar as the source.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The full-screen player's upright volume bar: the player library's com.qihoo.video.VerticalSeekBar
 * with a listener that is handed this type.
 */
public class VerticalSeekBar extends com.qihoo.video.VerticalSeekBar {

    /**
     * All three callbacks receive this subclass rather than the base type.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onStopTrackingTouch(VerticalSeekBar seekBar);
    }

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        // A null listener clears the base bar's listener instead of installing a wrapper that
        // would call null. The wrapper ignores the base-typed seekBar argument and always passes
        // VerticalSeekBar.this, so the listener can use this subclass's methods without a cast.
        setOnSeekBarChangeListener(listener == null ? null : new com.qihoo.video.VerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(com.qihoo.video.VerticalSeekBar seekBar) {
                listener.onStartTrackingTouch(VerticalSeekBar.this);
            }

            @Override
            public void onProgressChanged(com.qihoo.video.VerticalSeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(VerticalSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStopTrackingTouch(com.qihoo.video.VerticalSeekBar seekBar) {
                listener.onStopTrackingTouch(VerticalSeekBar.this);
            }
        });
    }
}
