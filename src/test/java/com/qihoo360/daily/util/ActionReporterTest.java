/*
 * Checks that ActionReporter gathers click, article and app actions and posts them together as one
 * form body to /logback on a local HttpServer. The handler answers errno 0, URL-decodes the body
 * and queues it so the test can wait for it.
 */
package com.qihoo360.daily.util;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qihoo360.daily.model.Info;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ActionReporterTest {

    private HttpServer server;
    /**
     * Capacity is four, so a fifth body arriving before any poll would make add throw inside the
     * handler.
     */
    private final BlockingQueue<String> logs = new ArrayBlockingQueue<String>(4);

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the base URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/logback", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] ok = "{\"errno\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, ok.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(ok);
            }
            // The body is queued only after the response is written, so the reporter has its
            // answer before the test reads the body.
            logs.add(URLDecoder.decode(body, "UTF-8"));
        });
        server.start();
        ApiUrls.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        ApiUrls.setBaseUrl(null);
        server.stop(0);
    }

    @Test
    public void keptActionsGoToTheLogEndpointTogetherAtTheAppsExit() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Info info = new Info();
        info.setUrl("http://n/7");
        ActionReporter.reportClick(info);
        ActionReporter.report(info, 1);
        // After this app action, one body is expected to carry all three actions.
        ActionReporter.report(activity, "1");

        String log = logs.poll(10, TimeUnit.SECONDS);
        // The body is the field log holding JSON that starts with device, and each action appears
        // as act, key and val.
        assertTrue(log, log.startsWith("log={\"device\":"));
        assertTrue(log, log.contains("{\"act\":\"click\",\"key\":\"http://n/7\""));
        assertTrue(log, log.contains("{\"act\":\"article\",\"key\":\"http://n/7\",\"val\":\"1\""));
        assertTrue(log, log.contains("{\"act\":\"app\",\"val\":\"1\""));
    }
}
