/*
 * Worker-thread step of a bitmap load: after an optional delay it drops the request if the view
 * was rebound, else decodes the URL's disk-cached file and posts it to the handler, or passes the
 * request to BitmapLoader when nothing is cached.
 */
package com.qihoo360.daily.image;

import android.graphics.Bitmap;
import android.os.Handler;

class BitmapLoadTask implements Runnable {

    final ImageLoader loader;
    final String url;
    final ImageTarget target;
    final Handler handler;
    final int sampleSize;

    BitmapLoadTask(final ImageLoader loader, String url, ImageTarget target, Handler handler, int sampleSize) {
        this.loader = loader;
        this.url = url;
        this.target = target;
        this.handler = handler;
        this.sampleSize = sampleSize;
    }

    @Override
    public void run() {
        if (loader.delayLoad) {
            try {
                Thread.sleep(loader.loadDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The target's tag is set to the URL when the load begins; a different tag now means the
        // view was reused, so a null result is sent and no work is done.
        if (!url.equals(target.getViewTag())) {
            handler.sendMessage(handler.obtainMessage(0, null));
            return;
        }

        // 1. try to load from sdcard
        Bitmap bitmap = null;
        try {
            bitmap = ImageCache.loadBitmap(url, sampleSize);
        } catch (Exception e) {
            // A decode failure empties the memory cache; bitmap stays null, so the request goes on
            // to BitmapLoader below.
            loader.clearCache();
            e.printStackTrace();
        }
        if (bitmap != null) {
            handler.sendMessage(handler.obtainMessage(0, bitmap));
        }

        // 2. if cache miss, hand over to BitmapLoader
        else {
            BitmapLoader bitmapLoader = BitmapLoader.getInstance();
            bitmapLoader.load(target.getViewID(), url, handler, sampleSize);
        }
    }
}
