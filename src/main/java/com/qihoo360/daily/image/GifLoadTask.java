/*
 * Worker-thread GIF load: after an optional delay and a stale-view check, it decodes the
 * disk-cached file if present, otherwise downloads and saves the URL and decodes that, posting the
 * GifDrawable or null to the handler.
 */
package com.qihoo360.daily.image;

import android.os.Handler;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

class GifLoadTask implements Runnable {
    final ImageLoader loader;
    final String url;
    final ImageTarget target;
    final Handler handler;

    GifLoadTask(final ImageLoader loader, String url, ImageTarget target, Handler handler) {
        this.loader = loader;
        this.url = url;
        this.target = target;
        this.handler = handler;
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

        // A tag other than the URL means the view was rebound to another image, so the load is
        // abandoned with a null result.
        if (!url.equals(target.getViewTag())) {
            handler.sendMessage(handler.obtainMessage(0, null));
            return;
        }

        GifDrawable gifDrawable = null;

        // 1. load from cache
        File cacheFile = null;
        cacheFile = ImageCache.getCachedFile(url);
        if (cacheFile != null && cacheFile.exists()) {
            try {
                gifDrawable = new GifDrawable(cacheFile);
                handler.sendMessage(handler.obtainMessage(0, gifDrawable));
                return;
            } catch (IOException e) {
                // An unreadable cached file falls through to a fresh download, which rewrites the
                // same cache path.
                e.printStackTrace();
            }
        }

        // 2. load from net
        try {
            // saveImageFromUrl returns null on failure; new File(null) then throws, landing in the
            // catch that posts null.
            String localCachedPath = loader.saveImageFromUrl(url);
            gifDrawable = new GifDrawable(new File(localCachedPath));
            handler.sendMessage(handler.obtainMessage(0, gifDrawable));
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(0, null));
        }
    }
}
