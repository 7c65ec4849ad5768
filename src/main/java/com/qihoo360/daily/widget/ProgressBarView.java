/*
 * Image view that plays the pull_refreshing frame animation only while it is attached to a window,
 * starting it on attach and stopping it on detach.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qihoo360.daily.R;

public class ProgressBarView extends ImageView {
    public ProgressBarView(Context context) {
        super(context);
        // Each constructor sets the same drawable because startLoading and stopLoading cast it to
        // AnimationDrawable. Any other image set later would make that cast throw
        // ClassCastException.
        setImageResource(R.drawable.pull_refreshing);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.pull_refreshing);
    }

    public ProgressBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setImageResource(R.drawable.pull_refreshing);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoading();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here ends the frame animation once the view leaves the window.
        stopLoading();
    }

    /**开始loading动画*/
    public void startLoading(){
        ((AnimationDrawable) getDrawable()).start();
    }

    /**停止loading动画*/
    public void stopLoading(){
        ((AnimationDrawable) getDrawable()).stop();
    }
}
