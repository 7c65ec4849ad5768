/*
 * Public entry point that owns a worker HandlerThread and one NetLocator, and maps each
 * LocationListener2 to the LocationEngine serving it. Public calls check isReady and then post a
 * task to the worker handler, so registration, removal and teardown run one at a time, in posting
 * order, on that thread. The constructor posts initialisation first, so the map and the NetLocator
 * exist before any later task runs.
 */
package com.norbelix.mobile.lbs.location;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.norbelix.mobile.lbs.location.net.NetLocator;
import com.norbelix.mobile.lbs.support.StorageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LocationClient {
    NetLocator networkLocator = null;
    boolean active = true;
    private Handler handler;
    private HandlerThread workerThread;

    private static Object lock = new Object();
    private static LocationClient instance = null;
    private static boolean useHandlerThread = true;

    Map<LocationListener2, LocationEngine> listeners = null;
    final Context context;

    /**
     * Starts the worker thread because useHandlerThread is true, then queues
     * LocationClientInitTask ahead of every other task.
     */
    LocationClient(Context context) {
        this.context = context;
        try {
            if (useHandlerThread) {
                startWorkerThread();
            } else {
                handler = new Handler();
            }
            Log.d("qhLocation", "new LocationManager");
            handler.post(new LocationClientInitTask(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startWorkerThread() {
        workerThread = new HandlerThread("innLooperThread");
        workerThread.start();
        // The handler is bound to the new thread's looper, so every posted task runs on that
        // thread rather than on the caller's.
        handler = new Handler(workerThread.getLooper());
    }

    static {
        // Prefers a copy of the native library in the cached directory when one exists there;
        // otherwise it loads the library by name from the app's libraries.
        String path = null;
        if (StorageUtils.getCachedDir().length() > 0) {
            path = StorageUtils.getCachedDir() + "/libqhapplocation.so";
        }

        if (path!=null&& new File(path).exists()) {
            System.load(path);
            System.out.println("LocationManager=======>" + path);
        } else {
            try {
                System.loadLibrary("qhapplocation");
                System.out.println("LocationManager=======>" + "qhapplocation");
            } catch (UnsatisfiedLinkError e) {
                // The projection runs in InnLooperThread without the library.
                Log.w("qhLocation", "no libqhapplocation: " + e.getMessage());
            }
        }
    }

    /**
     * Called from LocationClientInitTask on the worker thread; listeners stays null until it has
     * run.
     */
    final void initLocators() {
        try {
            listeners = new HashMap<LocationListener2, LocationEngine>();
            networkLocator = new NetLocator(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys every engine first, then stops the shared NetLocator they listen to, then quits the
     * worker thread. A failure in the first block does not skip the second. Afterwards isReady is
     * false, so public calls are ignored.
     */
    final void releaseNow() {
        try {
            Log.d("qhLocation", "will destoryed");
            for (Map.Entry<LocationListener2, LocationEngine> listener : listeners
                    .entrySet()) {
                LocationEngine action = listener.getValue();
                if (action != null) {
                    action.destroy();
                }
            }
            listeners.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            if (networkLocator != null) {
                networkLocator.stop();
                networkLocator = null;
            }
            if (workerThread != null) {
                workerThread.quit();
                workerThread = null;
            }
            Log.d("qhLocation", "did destoryed");
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearInstance(this);
    }

    /**
     * Public calls go ahead only while the worker thread and its handler both exist; releaseNow
     * sets workerThread to null.
     */
    private boolean isReady() {
        return workerThread != null && handler != null;
    }

    private static void clearInstance(LocationClient value) {
        // Clears the singleton only when it is this client, so releasing a stale client leaves a
        // newer one in place.
        if (value == instance) {
            synchronized (lock) {
                instance = null;
            }
        }
    }

    /**
     * Posts a RefreshTask to the worker thread. If posting throws, the client is torn down at once
     * on the caller's thread instead.
     */
    public void releaseAsync() {
        try {
            if (isReady()) {
                handler.post(new RefreshTask(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
            releaseNow();
        }
    }

    public void startLocation(final LocationConfig option,
            final LocationListener2 listener) {
        try {
            if (isReady()) {
                // A null option or listener throws here and is caught below, which schedules the
                // release of the whole client.
                if (option == null || listener == null) {
                    throw new NullPointerException("option=" + option
                            + ",listener=" + listener);
                }
                handler.post(new RegisterListenerTask(this, listener, option));
            }
        } catch (Exception e) {
            e.printStackTrace();
            releaseAsync();
        }
    }

    public void sendExtraData(final String tag, final String sendContent,
            final String paramVal) {
        try {
            if (isReady()) {
                handler.post(new ReportLocationTask(this, tag, sendContent,
                        paramVal));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setBackgroundMode(boolean value) {
        handler.post(new ProviderToggleTask(this, value));
    }

    /**
     * Removes the listener's engine and destroys it. Returns false when the listener had no engine
     * or removal failed, and true otherwise. A ForwardingGpsListener also loses its registration
     * reference.
     */
    boolean unregisterListener(LocationListener2 listener) {
        try {
            LocationEngine locator = listeners.remove(listener);
            if (locator == null) {
                return false;
            }
            Log.d("qhLocation",
                    "unregisterLocationListener:" + listeners.size());
            locator.destroy();
            if (listener instanceof ForwardingGpsListener) {
                ((ForwardingGpsListener) listener).registration = null;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void stopListener(final LocationListener2 listener) {
        try {
            if (isReady()) {
                handler.post(new UnregisterListenerTask(this, listener));
            }
        } catch (Exception e) {
            e.printStackTrace();
            releaseAsync();
        }
    }

    /**
     * Returns -1 when the client is not ready, 0 once the ResumeListenerTask is posted, and 2 when
     * posting throws, in which case release is scheduled.
     */
    public int registerListener(final LocationListener2 listener) {
        try {
            if (!isReady()) {
                return -1;
            }
            handler.post(new ResumeListenerTask(this, listener));
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            releaseAsync();
            return 2;
        }
    }
}
