/*
 * Runnable that holds the arguments of one bitmap save and performs it by calling
 * FileUtils2.saveBitmap. This lets FileUtils2.saveBitmapAsync run the save on its own thread; the
 * boolean result is dropped.
 */
package com.qihoo360.daily.util;

import android.content.Context;
import android.graphics.Bitmap;

final class SaveBitmapTask implements Runnable {

    final Context context;
    final Bitmap bitmap;
    final String dir;
    final String fileName;

    SaveBitmapTask(Context context, String dir, String fileName, Bitmap bitmap) {
        this.context = context;
        this.dir = dir;
        this.fileName = fileName;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        FileUtils2.saveBitmap(context, dir, fileName, bitmap);
    }
}
