/*
 * Bitmap drawable that paints a second drawable over its top-right corner at the overlay's
 * intrinsic size.
 */
package com.qihoo360.daily.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class OverlayDrawable extends BitmapDrawable {

    private Drawable overlay;

    public OverlayDrawable(Resources res, Bitmap bitmap, Drawable overlay) {
        super(res, bitmap);
        this.overlay = overlay;
    }

    @Override
    public void draw(Canvas canvas) {
        // The bitmap is drawn first so the overlay lands on top of it.
        super.draw(canvas);

        if (overlay != null) {
            // Placement uses intrinsic width from the canvas origin, not getBounds; a
            // 300-pixel-wide bitmap with a 40x20 overlay gives bounds 260,0 to 300,20.
            int width = getIntrinsicWidth();
            int left = width - overlay.getIntrinsicWidth();
            int right = width;
            int bottom = overlay.getIntrinsicHeight();
            overlay.setBounds(left, 0, right, bottom);
            overlay.draw(canvas);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

}
