/*
 * Checks FileDownloader against a local HttpServer that serves a 100 KiB body from /app.apk, and
 * the order in which it calls DownloadListener2. One download runs to the end, and its file must
 * equal the served bytes. Another download is cancelled from its first progress call and must end
 * with onCancel, not onFinish.
 */
package com.qihoo360.daily.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String url;
    /**
     * 102400 bytes, each set to its index cut to a byte, so 0 to 255 repeat. A shifted or dropped
     * chunk then shows in the array comparison.
     */
    private final byte[] apk = new byte[100 * 1024];

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            // The exact length is sent, so the response is not chunked.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(apk);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Records the calls in order; cancels the download at the first progress when asked to. */
    private static class Recorder implements DownloadListener2 {
        final StringBuilder calls = new StringBuilder();
        final FileDownloader downloader;
        final boolean cancel;

        Recorder(FileDownloader downloader, boolean cancel) {
            this.downloader = downloader;
            this.cancel = cancel;
        }

        public void onStart() { calls.append("start "); }
        /**
         * "progress" is recorded once, however many progress calls come, so the expected strings
         * do not depend on chunk sizes.
         */
        public void onProgress(int progress) {
            if (calls.indexOf("progress") < 0) {
                calls.append("progress ");
            }
            // FileDownloader's cancelled field is set directly on every progress; with cancel
            // false it stays false.
            downloader.cancelled = cancel;
        }
        public void onFinish() { calls.append("finish "); }
        public void onError() { calls.append("error "); }
        public void onCancel() { calls.append("cancel "); }
    }

    @Test
    public void aDownloadIsSavedAndFinishedButACancelledOneIsNeverReportedFinished() throws Exception {
        // The dl folder does not exist in the temporary root, so download must create it before
        // the file can be read back.
        File whole = new File(tmp.getRoot(), "dl/whole.apk");
        FileDownloader downloader = new FileDownloader();
        Recorder recorder = new Recorder(downloader, false);
        // The listener calls are checked right after download returns, so the download is expected
        // to finish within this call.
        downloader.download(url, whole.getPath(), recorder);
        assertEquals("start progress finish ", recorder.calls.toString());
        assertArrayEquals(apk, Files.readAllBytes(whole.toPath()));

        FileDownloader cancelled = new FileDownloader();
        Recorder stopper = new Recorder(cancelled, true);
        // The partial file's contents are not checked, only that the call order ends in cancel.
        cancelled.download(url, new File(tmp.getRoot(), "dl/part.apk").getPath(), stopper);
        assertEquals("start progress cancel ", stopper.calls.toString());
    }
}
