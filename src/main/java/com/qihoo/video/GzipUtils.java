/*
 * Turns an HTTP response body into a string, unzipping gzip bodies, for requests that ask for
 * gzip.
 */
package com.qihoo.video;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class GzipUtils {
	/**
	 * Reads the response body as UTF-8 text, unzipping it when the server sent it gzip encoded.
	 */
	public static String getJsonStringFromGZIP(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		// A response with no entity gives null.
		if (entity == null) {
			return null;
		}
		InputStream in = entity.getContent();
		Header encoding = response.getFirstHeader("Content-Encoding");
		// The header check ignores case and also matches values that list gzip among other
		// codings; any other body is read as it arrives.
		if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
			in = new GZIPInputStream(in);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			// Closing the outer stream also closes the entity's content stream that it wraps.
			in.close();
		}
	}
}
