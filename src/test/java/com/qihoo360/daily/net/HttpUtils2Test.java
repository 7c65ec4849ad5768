/*
 * Checks HttpUtils2's request helpers against a real HTTP server on the loopback address, started
 * fresh for each test. The server echoes the request method, the WBTOKEN header value and the
 * request body, so each assertion shows exactly what the helper sent. The path /missing answers
 * 404, which exercises the failure branch. setUp must run first so that base holds the bound port,
 * and tearDown stops the server so no port stays bound between tests.
 */
package com.qihoo360.daily.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpUtils2Test {

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // echoes the method, the WBTOKEN header and the body; /missing answers 404
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            // When the WBTOKEN header is missing, string concatenation turns the null into the
            // text "null", and the GET assertion relies on that.
            String reply = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("WBTOKEN") + " "
                    + new String(body, StandardCharsets.UTF_8);
            int code = exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200;
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The exact length is sent so the client reads a fixed-length reply.
            exchange.sendResponseHeaders(code, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // The port is read back from the bound address because it is only known after binding.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void postSendsTheFormAndHeadersAndGetOfAFailedStatusGivesNull() throws Exception {
        List<NameValuePair> form = Arrays.<NameValuePair>asList(new BasicNameValuePair("content", "好的 a&b"),
                new BasicNameValuePair("mail", "x@y"));
        String reply = HttpUtils2.post(URI.create(base + "/feedback"), form, new BasicHeader("WBTOKEN", "tk"));
        // The form is URL-encoded as UTF-8, with a space as %20, & as %26 and @ as %40, and the
        // pairs are joined by & in list order.
        assertEquals("POST tk content=%E5%A5%BD%E7%9A%84%20a%26b&mail=x%40y", reply);

        // A GET sends no body and no header, so the echo is the method, then "null", then a
        // trailing space.
        assertEquals("GET null ", HttpUtils2.get(URI.create(base + "/list?x=1")));
        // On a 404, get returns null rather than the error body.
        assertNull(HttpUtils2.get(URI.create(base + "/missing")));
        assertNull(HttpUtils2.getBytes(base + "/missing"));
    }
}
