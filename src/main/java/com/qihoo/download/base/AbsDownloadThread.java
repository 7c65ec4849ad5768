/*
 * Base for download threads. It holds the listener they report to and a stop flag that subclasses
 * poll in their loops.
 */
package com.qihoo.download.base;

import java.util.List;
import java.util.Map;

/**
 * A thread that downloads one file and reports to its listener.
 */
public abstract class AbsDownloadThread extends Thread {

    protected IDownloadThreadListener mListener;
    /**
     * volatile because stopDownload sets it from another thread while run reads it.
     */
    protected volatile boolean mStopped;

    public void setDownloadThreadListener(IDownloadThreadListener listener) {
        mListener = listener;
    }

    public void stopDownload() {
        mStopped = true;
        // interrupt also ends waits that respond to interruption. Loops that never block on such a
        // wait only notice the stop through the flag.
        interrupt();
    }

    public boolean isStopped() {
        return mStopped;
    }

    public interface IDownloadThreadListener {
        void onDownloadSizeChanged(AbsDownloadThread downloadThread, long downloadSize);

        void onResponseReturned(AbsDownloadThread downloadThread, long contentLength,
                                Map<String, List<String>> headers);

        /**
         * errorCode 2: the server refused the file, retrying would not help.
         */
        void onThreadFail(AbsDownloadThread downloadThread, int errorCode);

        void onThreadSucess(AbsDownloadThread downloadThread);
    }
}
