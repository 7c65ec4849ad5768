/*
 * A process-wide singleton owns at most one SoDownloadTask and listens to it. Size changes are
 * forwarded. A status change to downloaded unzips the archive on the thread that reported the
 * change, deletes the archive and then reports success, while a failed or terminal status reports
 * failure. Every listener call is posted to the main thread and rereads mListener there, so a
 * listener cleared in the meantime is not called. needDownloadSo lets callers skip all of this
 * when LoadLibraryUtils already finds the libraries.
 */
package com.qihoo.download.impl.so;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qihoo.download.base.AbsDownloadTask;
import com.qihoo.download.base.IDownloadTaskListener;
import com.qihoo.qplayer.LoadLibraryUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Downloads the video player's native libraries once: the zip for this CPU goes to the app's
 * files, is unpacked into the player's library folder and deleted. One download runs at a time;
 * the listener hears its size changes and its end on the main thread.
 */
public class SoDownloadManager implements IDownloadTaskListener {

    private static final String TAG = "SoDownloadManager";
    /**
     * Created lazily, under the class lock, by getInstance.
     */
    private static SoDownloadManager sInstance;

    private IDowloadSoListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The current or most recent task. It is replaced only when it is neither downloading nor
     * waiting.
     */
    private SoDownloadTask mTask;
    /**
     * Application context, so the singleton holds no Activity. It is used to locate the library
     * folder after the download.
     */
    private Context mContext;

    public static synchronized SoDownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new SoDownloadManager();
        }
        return sInstance;
    }

    public boolean needDownloadSo(Context context) {
        return !LoadLibraryUtils.isLibraryExist(context);
    }

    public void setListener(IDowloadSoListener listener) {
        mListener = listener;
    }

    public synchronized void downloadSo(Context context) {
        // A call made while a download is running or waiting is ignored, so only one archive is
        // fetched at a time.
        if (mTask != null && (mTask.isDownloading() || mTask.isDownloadWaitting())) {
            return;
        }
        mContext = context.getApplicationContext();
        mTask = new SoDownloadTask(mContext);
        mTask.setTaskListener(this);
        mTask.startDownload();
    }

    @Override
    public void onTaskDownloadSizeChanged(AbsDownloadTask task) {
        if (mListener != null) {
            // Hands the call to the main thread. mListener is read again there, since setListener
            // may have changed it after the post.
            mMainHandler.post(() -> {
                IDowloadSoListener listener = mListener;
                if (listener != null) {
                    listener.onDownloadSizeChanged(task);
                }
            });
        }
    }

    /**
     * Speed changes are not forwarded.
     */
    @Override
    public void onTaskSpeedSizeChanged(AbsDownloadTask task) {
    }

    @Override
    public void onTaskStatusChanged(AbsDownloadTask task) {
        if (task.isDownloaded()) {
            try {
                // Unzipping runs on the thread that reported the status, before any listener is
                // told.
                unzip(new File(task.getSavePath()), new File(LoadLibraryUtils.getVideoLibPath(mContext)));
                // The archive is deleted only after a complete unpack. A failed unpack takes the
                // catch path and leaves the archive in place.
                new File(task.getSavePath()).delete();
            } catch (IOException e) {
                Log.e(TAG, "unpacking " + task.getSavePath() + " failed: " + e);
                if (mListener != null) {
                    mMainHandler.post(() -> {
                        IDowloadSoListener listener = mListener;
                        if (listener != null) {
                            listener.onDownloadFailed(task);
                        }
                    });
                }
                return;
            }
            if (mListener != null) {
                mMainHandler.post(() -> {
                    IDowloadSoListener listener = mListener;
                    if (listener != null) {
                        listener.onDownloadSucess(task);
                    }
                });
            }
        } else if (task.isDownloadFailed() || task.isDownloadTerminal()) {
            if (mListener != null) {
                mMainHandler.post(() -> {
                    IDowloadSoListener listener = mListener;
                    if (listener != null) {
                        listener.onDownloadFailed(task);
                    }
                });
            }
        }
    }

    static void unzip(File zip, File dir) throws IOException {
        // If the folder cannot be created, the first FileOutputStream throws IOException, which
        // onTaskStatusChanged reports as a failure.
        dir.mkdirs();
        ZipFile zipFile = new ZipFile(zip);
        try {
            java.util.Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Directory entries are skipped. Files inside directories still land flat in dir.
                if (entry.isDirectory()) {
                    continue;
                }
                // Only the file names are kept, so an entry can't point outside the folder.
                File out = new File(dir, new File(entry.getName()).getName());
                InputStream in = zipFile.getInputStream(entry);
                // An existing file with the same name is overwritten. Entries with equal names in
                // different folders overwrite each other, and the last one in the archive wins.
                OutputStream os = new FileOutputStream(out);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    // Closes each entry's streams before moving to the next entry, even when
                    // copying throws.
                    os.close();
                    in.close();
                }
            }
        } finally {
            zipFile.close();
        }
    }

    public interface IDowloadSoListener {
        void onDownloadSucess(AbsDownloadTask task);

        void onDownloadSizeChanged(AbsDownloadTask task);

        void onDownloadFailed(AbsDownloadTask task);
    }
}
