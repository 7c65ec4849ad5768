/*
 * Static helpers for blocking HTTP GET and form POST calls, all using one shared OkHttpClient with
 * no response cache, 10-second connect, read and write timeouts, and redirect following. execute
 * builds and runs a GET with optional headers. getStream, getString and getBytes wrap it and
 * return null when the status is not 2xx or there is no body. post form-encodes name/value pairs
 * and applies the same null-on-failure rule. Calls block the calling thread, and IOExceptions
 * reach the caller.
 */
package com.qihoo360.daily.net;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.net.URI;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

public class HttpUtils2 {

    /**
     * Created once when the class loads and shared by every request.
     */
    private static OkHttpClient client = createClient();

    private static OkHttpClient createClient() {

        OkHttpClient client = new OkHttpClient();
        // With no response cache, each request goes to the network.
        client.setCache((Cache) null);

        // set 10 s
        client.setConnectTimeout(10L, TimeUnit.SECONDS);
        client.setReadTimeout(10L, TimeUnit.SECONDS);
        client.setWriteTimeout(10L, TimeUnit.SECONDS);
        // Redirects are followed, so the result comes from the final location.
        client.setFollowRedirects(true);
        return client;
    }

    public static InputStream getStream(String url) throws IOException {
        Response resp = execute(url);
        // isSuccessful means a 200–299 status, so callers must handle both null and IOException.
        if (resp == null || !resp.isSuccessful() || resp.body() == null) {
            return null;
        }
        // The stream stays tied to the open response; the caller must close it to release the
        // connection.
        InputStream is = resp.body().byteStream();
        return is;
    }

    public static String getString(String url, Header... headers) throws EOFException,
            InterruptedIOException, UnsupportedEncodingException, ProtocolException, IOException {
        Response resp = execute(url, headers);
        if (resp == null || !resp.isSuccessful() || resp.body() == null) {
            return null;
        }
        // string() reads the whole body into memory, decodes it with the Content-Type charset
        // (UTF-8 by default) and closes it.
        String str = resp.body().string();
        return str;
    }

    public static byte[] getBytes(String url) throws EOFException, InterruptedIOException,
            ProtocolException, IOException {
        Response resp = execute(url);
        if (resp == null || !resp.isSuccessful() || resp.body() == null) {
            return null;
        }
        byte[] rawData = resp.body().bytes();
        return rawData;
    }

    public static String post(URI uri, List<NameValuePair> params, Header... headers) throws IOException {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // A null params list still sends a POST, with an empty form body.
        if (params != null) {
            for (NameValuePair p : params) {
                builder.add(p.getName(), p.getValue());
            }
        }

        // do post
        RequestBody formBody = builder.build();
        Request.Builder requestBuilder = new Request.Builder();
        if (headers != null) {
            for (Header header : headers) {
                // Null headers are skipped, and header() replaces any earlier value with the same
                // name, so the last duplicate wins.
                if (header != null) {
                    requestBuilder.header(header.getName(), header.getValue());
                }
            }
        }
        // uri.toURL() throws IllegalArgumentException for a relative URI.
        requestBuilder.url(uri.toURL());
        requestBuilder.post(formBody);
        Request request = requestBuilder.build();
        Response response = client.newCall(request).execute();
        if (response == null || !response.isSuccessful() || response.body() == null) {
            return null;
        }
        String str = response.body().string();
        return str;
    }

    public static String get(URI uri, Header... headers) throws IOException {
        // Goes through getString, so the header handling and null-on-failure rules are the same.
        return getString(uri.toURL().toString(), headers);

    }

    /**
     * Returns the raw Response so callers can inspect the status and headers; whoever consumes it
     * must close its body.
     */
    public static Response execute(String url, Header... headers) throws IOException {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        if (headers != null) {
            for (Header header : headers) {
                if (header != null) {
                    requestBuilder.header(header.getName(), header.getValue());
                }
            }
        }
        Request request = requestBuilder.build();
        // execute() runs synchronously, so on Android it must be called off the main thread.
        Response response = client.newCall(request).execute();
        return response;
    }
}
