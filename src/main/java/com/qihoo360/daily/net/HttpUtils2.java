package com.qihoo360.daily.net;

import com.e.a.ab;
import com.e.a.am;
import com.e.a.ap;
import com.e.a.ar;
import com.e.a.as;
import com.e.a.au;

import java.io.EOFException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.net.URI;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

/**
 * Blocking HTTP helpers over one shared client; call them off the main thread.
 */
public class HttpUtils2 {

    private static am client = createClient();

    private static am createClient() {

        am client = new am();
        // The client is set up with null for this setting before the timeouts are applied.
        client.a((com.e.a.c_2) null);

        // set 10 s
        client.a(10L, TimeUnit.SECONDS);
        client.b(10L, TimeUnit.SECONDS);
        client.c(10L, TimeUnit.SECONDS);
        client.a(true);
        return client;
    }

    /**
     * Returns null when there is no response, the status is not successful or the body is missing;
     * the caller must close the stream.
     */
    public static InputStream getStream(String url) {
        au resp = execute(url);
        if (resp == null || !resp.d() || resp.h() == null) {
            return null;
        }
        InputStream is = resp.h().d();
        return is;
    }

    public static String getString(String url, Header... headers) throws EOFException,
            InterruptedIOException, UnsupportedEncodingException, ProtocolException {
        au resp = execute(url, headers);
        if (resp == null || !resp.d() || resp.h() == null) {
            return null;
        }
        String str = resp.h().f();
        return str;
    }

    public static byte[] getBytes(String url) throws EOFException, InterruptedIOException,
            ProtocolException {
        au resp = execute(url);
        if (resp == null || !resp.d() || resp.h() == null) {
            return null;
        }
        byte[] rawData = resp.h().e();
        return rawData;
    }

    /**
     * Checked exceptions from the request are rethrown unchecked, without being declared.
     */
    @SneakyThrows
    public static String post(URI uri, List<NameValuePair> params, Header... headers) {
        ab builder = new ab();
        // Null params send an empty form; null headers are skipped.
        if (params != null) {
            for (NameValuePair p : params) {
                builder.a(p.getName(), p.getValue());
            }
        }

        // do post
        as formBody = builder.a();
        ar requestBuilder = new ar();
        if (headers != null) {
            for (Header header : headers) {
                if (header != null) {
                    requestBuilder.b(header.getName(), header.getValue());
                }
            }
        }
        requestBuilder.a(uri.toURL());
        requestBuilder.a(formBody);
        ap request = requestBuilder.a();
        au response = client.a(request).a();
        if (response == null || !response.d() || response.h() == null) {
            return null;
        }
        String str = response.h().f();
        return str;
    }

    @SneakyThrows
    public static String get(URI uri, Header... headers) {
        return getString(uri.toURL().toString(), headers);

    }

    /**
     * Returns the raw response with no status check; callers check success and body themselves.
     */
    public static au execute(String url, Header... headers) {
        ar requestBuilder = new ar();
        requestBuilder.a(url);
        if (headers != null) {
            for (Header header : headers) {
                if (header != null) {
                    requestBuilder.b(header.getName(), header.getValue());
                }
            }
        }
        ap request = requestBuilder.a();
        au response = client.a(request).a();
        return response;
    }
}
