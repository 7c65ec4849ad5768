package com.qihoo360.daily.image;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;

// Memory cache of recently loaded bitmap drawables, sized in kilobytes.
class BitmapLruCache extends LruCache {

    /**
     * Cache weighted in kilobytes instead of entry count.
     */
    final ImageLoader loader;

    BitmapLruCache(final ImageLoader loader, int size) {
        super(size);
        this.loader = loader;
    }

    protected int weigh(String key, BitmapDrawable value) {
        int size = 1;

        if (value != null) {
            // The cache size will be measured in kilobytes rather than number of items
            size = loader.sizeOf(value) / 1024;
            // Bitmaps under 1 KB still count as 1 so every entry has weight.
            if (size == 0) {
                size = 1;
            }
        }

        return size;
    }

    protected void handleRemoval(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
        if (oldValue != null) {
            // If the removed entry is a recycling drawable, notify it that it left the cache
            if (RecyclingBitmapDrawable.class.isInstance(oldValue)) {
                ((RecyclingBitmapDrawable) oldValue).setCaching(false);
            } else {
                new SoftReference<BitmapDrawable>(oldValue);
            }
        }
    }

    /**
     * @param evicted key: the removed entry key.
     *                value: the removed entry value.
     *                newValue: the new entry's value, if it is non-null, it is added.
     */
    @Override
    protected void entryRemoved(boolean evicted, Object key, Object value, Object newValue) {
        handleRemoval(evicted, (String) key, (BitmapDrawable) value, (BitmapDrawable) newValue);
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        return weigh((String) key, (BitmapDrawable) value);
    }

}
