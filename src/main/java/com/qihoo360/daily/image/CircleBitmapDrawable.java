/*
 * Draws a bitmap clipped to a circle by filling a circle with a BitmapShader. Its intrinsic size
 * is the bitmap's size, and the circle is placed in bitmap coordinates from the origin. Alpha,
 * color filter, dither and filtering all go to the one Paint used for drawing.
 */
package com.qihoo360.daily.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircleBitmapDrawable extends Drawable {
    private final Bitmap bitmap;
    private final RectF bounds;
    private final int height;
    private final Paint paint;
    private final int width;

    public CircleBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.bounds = new RectF();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        // The shader maps the bitmap from the origin, so a circle centred on the bitmap shows its
        // content; CLAMP repeats edge pixels beyond its edges.
        this.paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        this.width = this.bitmap.getWidth();
        this.height = this.bitmap.getHeight();
    }

    @Override // android.graphics.drawable.Drawable
    public void draw(Canvas canvas) {
        // Integer division happens before the conversion to float, so a width of 101 gives 50.0.
        float cx = this.width / 2;
        float cy = this.height / 2;
        // The radius is half the shorter side, so the circle fits: a 200×100 bitmap gives radius
        // 50.
        canvas.drawCircle(cx, cy, this.width < this.height ? cx : cy, this.paint);
    }

    @Override // android.graphics.drawable.Drawable
    public int getIntrinsicHeight() {
        return this.height;
    }

    @Override // android.graphics.drawable.Drawable
    public int getIntrinsicWidth() {
        return this.width;
    }

    @Override // android.graphics.drawable.Drawable
    public int getOpacity() {
        // -3 is the value of PixelFormat.TRANSLUCENT, as the area outside the circle is
        // transparent.
        return -3;
    }

    @Override // android.graphics.drawable.Drawable
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(bounds);
    }

    @Override // android.graphics.drawable.Drawable
    public void setAlpha(int alpha) {
        // An unchanged alpha skips the redraw.
        if (this.paint.getAlpha() != alpha) {
            this.paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override // android.graphics.drawable.Drawable
    public void setColorFilter(ColorFilter cf) {
        this.paint.setColorFilter(cf);
    }

    @Override // android.graphics.drawable.Drawable
    public void setDither(boolean dither) {
        this.paint.setDither(dither);
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public void setFilterBitmap(boolean filter) {
        this.paint.setFilterBitmap(filter);
        invalidateSelf();
    }
}
