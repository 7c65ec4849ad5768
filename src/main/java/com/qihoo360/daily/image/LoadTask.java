/*
 * Runnable queued by BitmapLoader that decodes one image and sends it to a Handler as message 1,
 * with a null bitmap on failure. All fields except loader can change, so BitmapLoader can retarget
 * the task before it runs.
 */
package com.qihoo360.daily.image;

import android.graphics.Bitmap;
import android.os.Handler;

class LoadTask implements Runnable {
    final BitmapLoader loader;
    String path;
    int requestId;
    int sizeLevel;
    Handler handler = null;

    public LoadTask(BitmapLoader caller, String imgURL, int requestId, Handler handler, int type) {
        this.loader = caller;
        this.path = imgURL;
        this.requestId = requestId;
        this.handler = handler;
        this.sizeLevel = type;
    }

    @Override // java.lang.Runnable
    public void run() {
        // It leaves the pending map first, so a later load with the same ID creates a new task
        // instead of changing this one.
        this.loader.removeTask(this.requestId);
        Bitmap bmpITem = this.loader.decodeBitmap(this.path, this.sizeLevel);
        this.handler.sendMessage(this.handler.obtainMessage(1, bmpITem));
    }
}
