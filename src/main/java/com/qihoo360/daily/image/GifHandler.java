/*
 * Receives a load result on the thread whose Looper it was created on and passes the GifDrawable,
 * or null, to the target with fade-in off.
 */
package com.qihoo360.daily.image;

import android.os.Handler;
import android.os.Message;

import pl.droidsonroids.gif.GifDrawable;

class GifHandler extends Handler {
    final ImageLoader loader;
    final ImageTarget target;
    final String url;

    GifHandler(final ImageLoader loader, ImageTarget target, String key) {
        this.loader = loader;
        this.target = target;
        this.url = key;
    }

    @Override
    public void handleMessage(Message msg) {
        GifDrawable drawable = (GifDrawable) msg.obj;
        if (target != null) {
            target.imageLoaded(drawable, url, false);
        }
    }

}
