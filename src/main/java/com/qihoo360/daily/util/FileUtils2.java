/*
 * File helpers: recursive size and delete over a file tree, short size text, stream copying, and
 * JPEG saving of bitmaps. A bitmap can go to app-private storage or to a given directory, and can
 * be saved on a new thread through SaveBitmapTask. saveBitmap is synchronized on the class, so
 * concurrent async saves run one at a time.
 */
package com.qihoo360.daily.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作工具类
 */
public final class FileUtils2 {
    static boolean enabled = false, active = false;

    /**
     * Sums the lengths of all files below a directory by recursion. A null or missing file gives
     * 0, and a directory whose listFiles returns null counts as 0.
     */
    public static long getFileSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            size = file.length();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File file1 : files) {
                    size += getFileSize(file1);
                }
            }
        }
        return size;
    }

    /**
     * Integer division truncates the result: 1536 gives "1K", 1048575 gives "1023K" and 5,000,000
     * gives "4M". Zero and negative sizes give an empty string.
     */
    public static String formatSize(long size) {
        String str = "";
        if (size == 0) {
            str = "";
        } else if (size > 0 && size < 1024) {
            str = size + "B";
        } else if (size >= 1024 && size < 1048576) {
            str = (size / 1024) + "K";
        } else if (size >= 1048576) {
            str = (size / 1048576) + "M";
        }
        return str;
    }
    /**
     * copyStream closes the new file stream once the copy loop ends normally.
     */
    public static void copyToFile(InputStream in, File file) throws IOException {
        copyStream(in, new FileOutputStream(file));
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[4096];
        int l;
        // A read returning 0 or -1 ends the copy. Both streams are closed afterwards, so the
        // caller must not reuse them.
        while ((l = in.read(buf)) > 0) {
            out.write(buf, 0, l);
        }
        out.flush();
        in.close();
        out.close();
    }


    public static synchronized boolean saveBitmap(Context context,
                                                  String dirPath, String fileName, Bitmap bitmap) {
        boolean saved = false;
        FileOutputStream out = null;
        // A null dirPath writes to app-private internal storage through openFileOutput. Otherwise
        // the file is created under dirPath, replacing any existing file.
        if (dirPath == null) {
            try {
                out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
        } else {
            File file = new File(dirPath, fileName);
            try {
                out = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        try {
            /* 计算图片压缩质量 */
            int size = bitmap.getRowBytes() * bitmap.getHeight();
            // The bitmap's in-memory size is estimated as bytes per row times rows. Images up to
            // 1,000,000 bytes keep quality 100.
            int quality = 100;
            if (size > 1000000) { // 超过1M压缩
                // Above the limit, quality falls in proportion to size. Example: 1080x1920
                // ARGB_8888 is 4320*1920 = 8,294,400 bytes, giving 100*1000000/8294400 = 12.
                quality = quality * 1000000 / size;
            }
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                out.flush();
            }
            // saved is set to true even when compress returns false. It stays false only when
            // something threw.
            saved = true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return saved;
    }

    /**
     * Returns at once, and the save's result is discarded.
     */
    public static void saveBitmapAsync(final Context context,
                                       final String dirPath, final String fileName, final Bitmap bitmap) {
        Thread thread = new Thread(new SaveBitmapTask(context, dirPath, fileName, bitmap));
        thread.start();
    }

    /**
     * Depth-first delete: children go first so the directory is empty when its own delete runs.
     * Null, missing or non-writable roots return false. The &= keeps deleting after a failed
     * child, so the result is true only if every delete succeeded.
     */
    public static boolean deleteRecursively(File root) {
        boolean b = true;
        if (root == null || !root.exists() || !root.canWrite()) {
            return false;
        }
        if (root.isFile()) {
            b = root.delete();
        } else if (root.isDirectory()) {
            File[] files = root.listFiles();
            if (files != null) {
                for (File file : files) {
                    b &= deleteRecursively(file);
                }
            }
            b &= root.delete();
        }
        return b;
    }

}
