/*
 * Downloads a URL to a file on the calling thread and reports start, progress, finish, error or
 * cancel to a DownloadListener2. download checks its arguments, stores the listener, opens the
 * connection and passes the body stream to writeStream. writeStream copies it to disk chunk by
 * chunk, polling the public cancelled flag and emitting progress after each chunk. The listener
 * field is shared by every notify method, and the file stream, input and client are closed in
 * download's finally block.
 */
package com.qihoo360.daily.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class FileDownloader {

    /**
     * Read by writeStream after each chunk arrives, so a chunk already read when the flag is set
     * is dropped rather than written.
     */
    public boolean cancelled;
    private DownloadListener2 listener;

    private FileOutputStream writeStream(String pathToStore, InputStream input, long totalSize) throws IOException {
        FileOutputStream fout = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        File file = new File(pathToStore);
        // Missing parent directories are created so the FileOutputStream below can open the path.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        fout = new FileOutputStream(file);
        long total = 0;
        int count = 0;
        byte[] data = new byte[1024 * 32];
        while ((count = input.read(data)) != -1) {
            // Cancelling stops the loop, and the partial file is not reported as finished.
            if (cancelled) {
                notifyCancelled();
                break;
            }
            total += count;
            out.write(data, 0, count);
            // Percent of the reported content length; for example, 16384 of 65536 bytes gives 100
            // * 16384 / 65536 = 25.
            int progress = (int) (100L * total * 1.0f / totalSize);
            notifyProgress(progress);
            if (fout != null) {
                fout.write(data, 0, count);
            }
        }
        if (!cancelled) {
            notifyFinished(out.toByteArray());
        }
        // Returned still open so that download's finally block closes it.
        return fout;
    }

    private void notifyCancelled() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void notifyProgress(int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    private void notifyFinished(byte[] data) {
        if (listener != null) {
            listener.onFinish();
        }
    }

    private void notifyError() {
        if (listener != null) {
            listener.onError();
        }
    }

    private void notifyStarted() {
        if (listener != null) {
            listener.onStart();
        }
    }

    public void download(String url, String savePath, DownloadListener2 listenser) {
        FileOutputStream fout = null;
        InputStream input = null;
        CloseableHttpClient client = null;
        try {
            // An empty URL or path returns before the listener is stored, so no callback at all is
            // made.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
                return;
            }
            this.listener = listenser;
            notifyStarted();
            // Uses HttpURLConnection from API level 9 and Apache's HttpClient below it; both paths
            // use 15 second connect and read timeouts.
            if (Build.VERSION.SDK_INT >= 9) {
                URL url1 = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                long totalSize = conn.getContentLength();
                input = conn.getInputStream();
                fout = writeStream(savePath, input, totalSize);
            } else {
                HttpGet get = new HttpGet(url);
                HttpParams params = get.getParams();
                HttpConnectionParams.setConnectionTimeout(params, 15000);
                HttpConnectionParams.setSoTimeout(params, 15000);

                // The client/android User-Agent is sent only on this pre-API-9 path.
                client = HttpClientBuilder.create().setUserAgent("client/android").build();
                HttpResponse response = client.execute(get);
                input = response.getEntity().getContent();
                fout = writeStream(savePath, input, response.getEntity().getContentLength());
            }
        } catch (IOException e) {
            e.printStackTrace();
            notifyError();
        } finally {
            try {
                if (fout != null) {
                    fout.close();
                }
                if (input != null) {
                    input.close();
                }
                if (client != null) {
                    client.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
