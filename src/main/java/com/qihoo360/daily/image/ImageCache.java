/*
 * Disk cache for downloaded images under a .images folder in the app's cache directory, one file
 * per URL named by the URL's MD5 plus an extension guessed from the URL. Most methods back off
 * with null or false when external storage is not mounted or the URL is missing, and the lookup
 * methods differ in what they return: a decoded bitmap, a path string or a File.
 */
package com.qihoo360.daily.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.qihoo360.daily.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;

public class ImageCache {

    /**
     * resize is passed to BitmapDecoder to build the decode options, so a cached file may come
     * back downsampled; the result is null when the file is missing, storage is unmounted, or the
     * file cannot be decoded.
     */
    public static Bitmap loadBitmap(String url, int resize) {
        Bitmap bitmap = null;

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        boolean isCached = isCached(url);
        if (!isCached) {
            return null;
        }

        if (CommonUtils.isExternalStorageMounted()) {
            String imagePath = getCachePath(url);

            BitmapFactory.Options options = BitmapDecoder.decodeFile(imagePath, resize);
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        }

        return bitmap;
    }

    public static String getCacheDir() {
        return CommonUtils.getDailyCacheDir() + ".images" + File.separator;

    }

    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String hashUrl = CommonUtils.md5(url);
        String postfix = ".jpg";
        // Checks run in order, so a URL containing both .gif and .png gets .gif; a URL with none
        // of the three gets .jpg.
        if (url.contains(".gif")) {
            postfix = ".gif";
        } else if (url.contains(".webp")) {
            postfix = ".webp";
        } else if (url.contains(".png")) {
            postfix = ".png";
        }

        return hashUrl + postfix;
    }

    /**
     * Create files on the cache path as defined.
     */
    public static String saveToDisk(String url, byte[] data) {
        if (!CommonUtils.isExternalStorageMounted()) {
            return null;
        }

        if (data == null) {
            return null;
        }

        String cacheDir = getCacheDir();
        // Create the cache directory if it doesn't exist
        File outDir = new File(cacheDir);
        if (!outDir.exists()) {
            outDir.mkdirs();
        }

        String fileName = getFileName(url);
        File outFile = new File(cacheDir, fileName);
        String savedResult = outFile.getAbsolutePath();

        FileOutputStream outputStream = null;
        try {
            if (!outFile.exists()) {
                outFile.createNewFile();
            }

            // FileOutputStream truncates, so a file already cached for this URL is overwritten
            // with the new bytes.
            outputStream = new FileOutputStream(outFile);

            outputStream.write(data);
        } catch (Exception e) {
            // A failed write removes the partial file so isCached will not report it, and the
            // caller gets null.
            outFile.delete();
            savedResult = null;
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (Exception e) {
                outFile.delete();
                e.printStackTrace();
            }
        }

        return savedResult;
    }

    /**
     * Builds the path only; it checks neither storage state nor whether the file exists.
     */
    public static String getCachePath(String url) {
        return getCacheDir() + getFileName(url);
    }

    public static boolean isCached(String url) {
        boolean isExist = false;

        if (url == null) {
            return isExist;
        }

        if (CommonUtils.isExternalStorageMounted()) {
            String imagePath = getCachePath(url);
            isExist = new File(imagePath).exists();
        }

        return isExist;
    }

    /**
     * Returns an absolute path only for a file that already exists.
     */
    public static String getCachedAbsolutePath(String url) {
        String imagePath = null;

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (!CommonUtils.isExternalStorageMounted()) {
            return null;
        }

        if (isCached(url)) {
            String cachePath = getCachePath(url);
            File file = new File(cachePath);
            imagePath = file.getAbsolutePath();
        }

        return imagePath;
    }

    /**
     * Unlike getCachePath, returns a File only when it already exists, else null.
     */
    public static File getCachedFile(String url) {
        File file = null;

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (!CommonUtils.isExternalStorageMounted()) {
            return null;
        }

        String cachePath = getCachePath(url);
        file = new File(cachePath);
        if (file == null || !file.exists()) {
            return null;
        }

        return file;
    }

}
