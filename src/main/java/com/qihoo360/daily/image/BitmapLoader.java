/*
 * Singleton that downloads and decodes images on a five-thread pool and posts each result to the
 * caller's Handler through a LoadTask. Requests are keyed by an integer ID in pendingTasks. While
 * a task for an ID is still waiting, a new load retargets it with the new URL, handler and size
 * level instead of queuing another. A task removes itself from the map when it starts running.
 * Images that download and decode are also written to the disk cache.
 */
package com.qihoo360.daily.image;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.DeviceUtils;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapLoader {
    private static BitmapLoader instance = new BitmapLoader();
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    @SuppressLint({"UseSparseArrays"})
    private final HashMap<Integer, LoadTask> pendingTasks = new HashMap<>();

    private BitmapLoader() {
    }

    /**
     * Returns null when the download gives no bytes or decoding fails; on any exception it also
     * calls ImageLoader's clearCache.
     */
    Bitmap decodeBitmap(String imgUrl, int px) {
        Bitmap bitmap = null;
        try {
            // The download may use the .webp variant, but the cache stays keyed by the original URL
            byte[] bytes = HttpUtils2.getBytes(DeviceUtils.isWebpSupported() ? imgUrl.replace(".jpg", ".webp") : imgUrl);
            if (bytes != null) {
                Bitmap bitmap2 = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, BitmapDecoder.decodeByteArray(bytes, px));
                if (bitmap2 != null) {
                    // The bytes go to disk under the original URL only after they decode into a
                    // bitmap.
                    ImageCache.saveToDisk(imgUrl, bytes);
                    bitmap = bitmap2;
                }
            }
        } catch (Exception e) {
            ImageLoader.getInstance().clearCache();
            e.printStackTrace();
        }
        return bitmap;
    }

    public static BitmapLoader getInstance() {
        return instance;
    }

    final void removeTask(int requestID) {
        synchronized (this.pendingTasks) {
            if (this.pendingTasks.containsKey(Integer.valueOf(requestID))) {
                this.pendingTasks.remove(Integer.valueOf(requestID));
            }
        }
    }

    private void addTask(int requestID, LoadTask task) {
        synchronized (this.pendingTasks) {
            this.pendingTasks.put(Integer.valueOf(requestID), task);
        }
    }

    private boolean hasTask(int requestID) {
        boolean z;
        synchronized (this.pendingTasks) {
            z = this.pendingTasks.containsKey(Integer.valueOf(requestID));
        }
        return z;
    }

    /**
     * Changes a waiting task in place; it returns false when the ID has no entry or a null entry,
     * which makes load queue a new task.
     */
    private boolean updateTask(int requestID, String imgURL, Handler mHandler, int px) {
        boolean z = false;
        synchronized (this.pendingTasks) {
            if (this.pendingTasks.containsKey(Integer.valueOf(requestID))) {
                LoadTask task = this.pendingTasks.get(Integer.valueOf(requestID));
                if (task != null) {
                    task.requestId = requestID;
                    task.path = imgURL;
                    task.handler = mHandler;
                    task.sizeLevel = px;
                    z = true;
                } else {
                    z = false;
                }
            }
        }
        return z;
    }

    public void load(int requestID, String imgURL, Handler mHandler, int px) {
        // hasTask and updateTask lock separately, so the task may start in between; updateTask
        // checks the map again, and a task that already removed itself leads to a new task being
        // queued.
        if (hasTask(requestID) && updateTask(requestID, imgURL, mHandler, px)) {
            return;
        }
        LoadTask task = new LoadTask(this, imgURL, requestID, mHandler, px);
        // put replaces any older entry for the same ID; an older task that is already running
        // still completes.
        addTask(requestID, task);
        this.executor.execute(task);
    }
}
