/*
 * Picasso transformation that crops a bitmap to its centered square and paints it as an
 * anti-aliased circle on a new bitmap of the same config, recycling the source.
 */
package com.qihoo360.daily.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * 圆形裁剪处理
 */
public class CropCircleTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int minSize = Math.min(source.getWidth(), source.getHeight());
        int newSize = minSize;

        int left = (source.getWidth() - newSize) / 2;
        int top = (source.getHeight() - newSize) / 2;

        Bitmap result = Bitmap.createBitmap(newSize, newSize, source.getConfig());
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint();

        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        // For a 200x100 source, minSize is 100, left 50 and top 0, so the shader shifts by -50 and
        // the circle samples columns 50 to 149.
        if (left != 0 || top != 0) {
            // source isn't square, move viewport to center
            Matrix matrix = new Matrix();
            matrix.setTranslate(-left, -top);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = newSize / 2f;
        canvas.drawCircle(r, r, r, paint);

        source.recycle();

        return result;
    }

    @Override
    public String key() {
        // Picasso uses this fixed key to tell transformed results apart in its cache.
        return "CropCircleTransformation()";
    }
}
