/*
 * Process-wide image loader: a memory LRU of BitmapDrawables keyed by URL plus minimum dimension
 * sits in front of a disk cache and the network. A sized load checks memory, then starts a thread
 * running BitmapLoadTask whose result reaches ImageResultHandler, which caches and delivers it;
 * the unsized overload goes through GifLoadTask and GifHandler, skipping the memory cache. Each
 * load first tags the target with its URL so late results for a reused view are dropped.
 */
package com.qihoo360.daily.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.DeviceUtils;

public class ImageLoader {

    /**
     * When true, each load task sleeps loadDelay milliseconds before starting; it defaults to
     * false.
     */
    boolean delayLoad;
    public static int loadDelay = 600;
    private static ImageLoader instance = new ImageLoader();

    final int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
    // Use 1/8th of the available memory for this memory cache.
    final int cacheSizeKb = Math.min(maxMemoryKb / 8, 16384);
    /**
     * For a 64 MB heap, maxMemoryKb is 65536 and the cap is 8192 KB; from a 128 MB heap up the
     * 16384 KB ceiling applies. Entries are weighed in KB by BitmapLruCache.
     */
    private LruCache<String, BitmapDrawable> cache = new BitmapLruCache(this, cacheSizeKb);

    private ImageLoader(){}

    public static ImageLoader getInstance(){
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    int sizeOf(BitmapDrawable value) {
        int size = 1;

        if (value != null) {
            Bitmap bitmap = value.getBitmap();
            if (bitmap == null) {
                return size;
            }

            if (DeviceUtils.isKitKatOrLater()) {
                size = bitmap.getByteCount();
            } else {
                size = bitmap.getRowBytes() * bitmap.getHeight();
            }
        }

        return size;
    }

    BitmapDrawable createDrawable(Context context, Bitmap bitmap) {
        BitmapDrawable drawable;
        if (DeviceUtils.isHoneycombOrLater()) {
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        } else {
            // On gingerbread, use a BitmapDrawable that can be properly recycled
            drawable = new RecyclingBitmapDrawable(context.getResources(), bitmap);
        }

        return drawable;
    }

    void putToCache(String key, BitmapDrawable newValue) {
        if (key == null || newValue == null) {
            return;
        }

        if (newValue.getBitmap() == null || newValue.getBitmap().isRecycled()) {
            return;
        }

        if (RecyclingBitmapDrawable.class.isInstance(newValue)) {
            // Mark the drawable as held by the memory cache
            ((RecyclingBitmapDrawable) newValue).setCaching(true);
        }

        cache.put(key, newValue);
    }

    /**
     * Downloads the URL and writes it to the disk cache, returning the saved path; a null body,
     * failed save or any exception yields null, and an exception also empties the memory cache.
     */
    final String saveImageFromUrl(String url) {
        String localPath = null;
        try {
            byte[] data = HttpUtils2.getBytes(url);
            if (data != null) {
                localPath = ImageCache.saveToDisk(url, data);
            }
        } catch (Exception e) {
            getInstance().clearCache();
            e.printStackTrace();
        }
        return localPath;
    }

    public BitmapDrawable getFromCache(String key) {
        return cache.get(key);
    }

    public void loadImage(Context context, String url, ImageTarget imageTarget) {
        if (imageTarget != null) {
            imageTarget.setViewTag(url);
        }

        GifHandler resultHandler = new GifHandler(this, imageTarget, url);
        // Each GIF load starts its own thread and never consults the memory cache.
        Runnable bitmapLoadTask = new GifLoadTask(this, url, imageTarget, resultHandler);
        new Thread(bitmapLoadTask).start();
    }

    public void loadImage(Context context, String url, ImageTarget imageTarget, int minDimension) {
        loadImage(context, url, imageTarget, minDimension, false);
    }

    public void loadImage(Context context, String url, ImageTarget imageTarget, int minDimension,
                          boolean isCircleImage) {
        // imageTarget may be null on every path.
        if (TextUtils.isEmpty(url)) {
            if (imageTarget != null) {
                imageTarget.imageLoaded(null, url, false);
            }
            return;
        }

        if (imageTarget != null) {
            imageTarget.setViewTag(url);
        }

        // For url a.jpg and minDimension 200 the key is a.jpg200, the same key ImageResultHandler
        // stores under, so one URL is cached once per size.
        String cacheKey = url + minDimension;

        BitmapDrawable bitmapDrawable = getFromCache(cacheKey);
        if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null
                && !bitmapDrawable.getBitmap().isRecycled()) {
            if (imageTarget == null) {
                return;
            }
            // A circle request wraps the cached bitmap in a new CircleBitmapDrawable each time,
            // leaving the cached plain drawable as is; cache hits never fade in.
            if (!isCircleImage) {
                imageTarget.imageLoaded(bitmapDrawable, url, false);
            } else {
                imageTarget.imageLoaded(new CircleBitmapDrawable(bitmapDrawable.getBitmap()), url, false);
            }
            return;
        }

        // if miss, post a new task to load the bitmap
        ImageResultHandler resultHandler = new ImageResultHandler(this, context, url, minDimension, imageTarget,
                isCircleImage);
        Runnable bitmapLoadTask = new BitmapLoadTask(this, url, imageTarget, resultHandler, minDimension);
        new Thread(bitmapLoadTask).start();
    }

    /**
     * evictAll reports each entry through BitmapLruCache.entryRemoved, which unmarks
     * RecyclingBitmapDrawable entries as cached.
     */
    public void clearCache() {
        if (cache != null) {
            cache.evictAll();
        }
    }

}
