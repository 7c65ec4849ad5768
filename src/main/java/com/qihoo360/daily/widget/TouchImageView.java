/*
 * Extends the PhotoView zoom view with reset(), which sets the scale back to 1.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * An image view with pinch and double-tap zoom; reset() goes back to the fitted size.
 */
public class TouchImageView extends PhotoView {

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset() {
        setScale(1f);
    }
}
