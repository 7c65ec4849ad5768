/*
 * Bitmap drawable that draws a white text label centered over the bitmap, with text size taken
 * from the h12 dimension resource.
 */
package com.qihoo360.daily.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.qihoo360.daily.R;

public class TextDrawable extends BitmapDrawable {

    private Paint paint;
    private String text;

    public TextDrawable(Resources res, Bitmap bitmap, String text) {
        super(res, bitmap);

        this.text = text;

        int textSize = res.getDimensionPixelSize(R.dimen.h12);

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        Paint.FontMetrics fm = paint.getFontMetrics();

        float textWidth = paint.measureText(text);
        float textHeight = fm.bottom - fm.top;

        float height = this.getIntrinsicHeight();
        float width = this.getIntrinsicWidth();

        Rect bounds = this.getBounds();

        // With width 200 and text width 80, x is 60 plus bounds.left, centering the text
        // horizontally.
        float x = (width - textWidth) / 2 + bounds.left;
        // Font metric top is negative, so textHeight spans the full glyph box; for height 100, top
        // -30 and bottom 10, textHeight is 40 and the baseline sits at 60, placing the box from 30
        // to 70.
        float y = height - (height - textHeight) / 2 - fm.bottom + bounds.top;
        canvas.drawText(text, x, y, paint);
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
