/*
 * run calls download in a loop. Each attempt opens a connection, sends the request headers and a
 * Range starting at mStartPosition, and streams the body into mSavePath while reporting the total
 * written. Because mStartPosition advances with every chunk written, a retry after an IOException
 * asks only for the bytes still missing. The listener hears onResponseReturned once per attempt
 * and onDownloadSizeChanged once per chunk. It then hears one of onThreadSucess or onThreadFail,
 * or neither if the thread was stopped first.
 */
package com.qihoo.download.base;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads a URL over HTTP into a file, appending from a start position (a Range request) so a
 * broken download resumes. Network errors are retried up to the given number of times; an HTTP
 * error status fails at once with code 2.
 */
public class HttpDownloadThread extends AbsDownloadThread {

    private static final String TAG = "HttpDownloadThread";
    /**
     * Reported when every retry has failed with an IOException.
     */
    public static final int ERROR_NETWORK = 3;
    /**
     * Reported for any HTTP status of 400 or above, without retrying.
     */
    public static final int ERROR_REFUSED = 2;

    private final String mUrl;
    private final String mSavePath;
    private final int mMaxRetry;
    /**
     * Byte offset the next attempt resumes from. download advances it as data is written, so a
     * retry continues where the last attempt stopped.
     */
    private long mStartPosition;
    private HashMap<String, String> mHeaders;

    public HttpDownloadThread(String url, String savePath, int maxRetry) {
        mUrl = url;
        mSavePath = savePath;
        mMaxRetry = maxRetry;
    }

    public void setStartDownloadPostion(long startPosition) {
        mStartPosition = startPosition;
    }

    public void setDownloadRequestHeader(HashMap<String, String> headers) {
        mHeaders = headers;
    }

    @Override
    public void run() {
        // Counts failed attempts. With mMaxRetry set to 2, the third IOException makes tries 3,
        // which exceeds 2, so the thread makes three attempts before reporting ERROR_NETWORK.
        int tries = 0;
        while (!mStopped) {
            try {
                int code = download();
                // A stop during the transfer ends the read loop early, yet download still returns
                // 0. This check keeps success from being reported after a stop.
                if (mStopped) {
                    return;
                }
                if (code == 0) {
                    if (mListener != null) {
                        mListener.onThreadSucess(this);
                    }
                } else if (mListener != null) {
                    mListener.onThreadFail(this, code);
                }
                return;
            } catch (IOException e) {
                Log.e(TAG, "download " + mUrl + " failed: " + e);
                // Retries at once, with no pause. mStartPosition already holds the bytes written
                // so far.
                if (++tries > mMaxRetry) {
                    if (mListener != null && !mStopped) {
                        mListener.onThreadFail(this, ERROR_NETWORK);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Returns 0 when the whole body is written, ERROR_REFUSED for an HTTP error status.
     */
    private int download() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        if (mHeaders != null) {
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        // With no start position the full file is requested, and the file is overwritten from the
        // start.
        if (mStartPosition > 0) {
            conn.setRequestProperty("Range", "bytes=" + mStartPosition + "-");
        }
        try {
            int status = conn.getResponseCode();
            if (status >= 400) {
                return ERROR_REFUSED;
            }
            // A server that ignores the range sends the whole file again.
            boolean append = mStartPosition > 0 && status == HttpURLConnection.HTTP_PARTIAL;
            // Only a 206 reply appends. Any other success status writes from byte 0, truncating
            // the file, and counts from 0. For example, when resuming at 1000, a 206 continues at
            // 1000 while a 200 restarts at 0.
            long written = append ? mStartPosition : 0;
            if (mListener != null) {
                // getContentLength returns -1 when the length is unknown. For a 206 it gives only
                // the length of the remaining range.
                mListener.onResponseReturned(this, conn.getContentLength(), conn.getHeaderFields());
            }
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(mSavePath, append);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // The stop flag is checked before each read, so a stop takes effect once the
                // current read returns.
                while (!mStopped && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    written += n;
                    // Kept in step with the file so that a retry after an IOException resumes from
                    // this point.
                    mStartPosition = written;
                    if (mListener != null) {
                        mListener.onDownloadSizeChanged(this, written);
                    }
                }
            } finally {
                // Closes both streams whether the loop finishes, is stopped or throws. An
                // IOException from the loop still propagates to run's retry logic.
                out.close();
                in.close();
            }
            return 0;
        } finally {
            // disconnect also runs after the early return for an error status.
            conn.disconnect();
        }
    }
}
