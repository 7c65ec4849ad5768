/*
 * Receives a loaded Bitmap, or null, on the thread whose Looper created it, wraps it in a
 * drawable, stores it in the loader's memory cache and hands it to the target with fade-in on.
 */
package com.qihoo360.daily.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

class ImageResultHandler extends Handler {

    final ImageLoader loader;
    final Context context;
    final String key;
    /**
     * index holds the minimum dimension, so key + index matches the cache key
     * ImageLoader.loadImage looks up.
     */
    final int index;
    final ImageTarget target;
    final boolean isCircleImage;

    ImageResultHandler(final ImageLoader loader, Context context, String key, int index, ImageTarget target,
                       boolean isCircleImage) {
        this.loader = loader;
        this.context = context;
        this.key = key;
        this.index = index;
        this.target = target;
        this.isCircleImage = isCircleImage;
    }

    @Override
    public void handleMessage(Message msg) {
        BitmapDrawable value;
        Bitmap bitmap = (Bitmap) msg.obj;
        if (bitmap != null) {
            value = loader.createDrawable(context, bitmap);
            loader.putToCache(key + index, value);
        } else {
            value = null;
        }

        if (value == null || value.getBitmap() == null || value.getBitmap().isRecycled()) {
            value = null;
        }

        if (target != null) {
            if (!isCircleImage) {
                target.imageLoaded(value, key, true);
            } else {
                // In circle mode the cached drawable stays plain and the target gets a
                // CircleBitmapDrawable over the same bitmap; a null result is delivered without
                // fade.
                if (value != null) {
                    target.imageLoaded(new CircleBitmapDrawable(value.getBitmap()), key, true);
                } else {
                    target.imageLoaded(value, key, false);
                }
            }
        }
    }

}
