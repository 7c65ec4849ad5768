/*
 * Wraps one HttpURLConnection for a single request. The constructor opens the connection and
 * applies the caller's headers and the timeouts. For POST it also writes the body, gzip-compressed
 * when the body is 8 bytes or longer. connect() then reads the status code, picks the normal or
 * the error stream and can copy the headers, readBody() drains that stream into text, and close()
 * releases both. Calls must come in that order, because connect() sets the stream that readBody()
 * reads.
 */
package com.norbelix.mobile.lbs.location.net;

import android.os.Build;
import android.text.TextUtils;

import com.norbelix.mobile.lbs.support.LbsLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

class HttpConnection {

	private HttpURLConnection connection = null;
	/**
	 * Set by connect() to the response or error stream; null before that and after close().
	 */
	private InputStream inputStream = null;
	private long totalBytes = 0;

	@SuppressWarnings("deprecation")
	public HttpConnection(String url, boolean isPost, byte[] postBytes,
			HashMap<String, String> properties, int timeoutMillis) throws IOException {

		connection = (HttpURLConnection) new URL(url).openConnection();
		if (connection != null) {
			try {
				
				for (String key:properties.keySet()) {
					connection.setRequestProperty(key, properties.get(key));
				}

				// For API levels 14 through 18 only, asks the server to close the connection after
				// this exchange.
				if ((Build.VERSION.SDK_INT > 13) && (Build.VERSION.SDK_INT < 19)) {
					connection.setRequestProperty("Connection", "Close");
				}
				
				// Set after the caller's properties, so it replaces any User-Agent passed in.
				connection.setRequestProperty("User-Agent", "haosou_loc_" + LbsLog.getVersion());
				
				connection.setConnectTimeout(timeoutMillis);
				connection.setReadTimeout(timeoutMillis);

				if (isPost) {
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setDoInput(true);
					if (postBytes != null) {
						int len = postBytes.length;
						// Bodies under 8 bytes go out as is: a 5-byte body is sent with a fixed
						// length of 5 and no Content-Encoding header.
						if(len < 8){

							connection.setFixedLengthStreamingMode(len);
							OutputStream out = connection.getOutputStream();
							if(out != null){
								out.write(postBytes);
								out.flush();
							}
						}else{
							// Compression must happen before getOutputStream(), because
							// fixed-length mode needs the compressed size and gzip() still has to
							// add a header.
							byte[] gzippedPostBytes = gzip(postBytes);
							connection.setFixedLengthStreamingMode(gzippedPostBytes.length);
							OutputStream out = connection.getOutputStream();
							if(out != null){
								out.write(gzippedPostBytes);
								out.flush();
							}
							if(LbsLog.enabled){
								// Logs the percent saved: 30 compressed bytes from a 100-byte body
								// give floor(30*100/100)=30, so 70 is logged.
								Double gzippedRate = (double) Math.floor(gzippedPostBytes.length * 100F / postBytes.length);
								LbsLog.writeLog("qhLocation", "rate:"+gzippedPostBytes.length + ","+postBytes.length+"="+(100-gzippedRate.intValue()));
							}
						}
					} 
				}
			} catch (Throwable re) {
				re.printStackTrace();
			}
		}
	}

	private byte[] gzip(byte[] data) throws IOException {
		ByteArrayOutputStream baos = null;
		GZIPOutputStream gos = null;
		byte[] gzipData;
		try {
			baos = new ByteArrayOutputStream();
			gos = new GZIPOutputStream(baos);
			gos.write(data);
			// finish() writes the gzip trailer into baos before its bytes are taken.
			gos.finish();
			gzipData = baos.toByteArray();
		} finally {
			if (baos != null)
				baos.close();
			if (gos != null)
				gos.close();
		}
		// Side effect: marks the request body as gzip-encoded for every caller of this helper.
		connection.setRequestProperty("Content-Encoding", "gzip");
		return gzipData;
	}

	public final int connect(StringBuffer headerString) throws IOException {
		int code;
		try {
			inputStream = new BufferedInputStream(connection.getInputStream());
		} catch (IOException e){
			// A 4xx or 5xx status makes getInputStream() throw; that case is kept and answered
			// from the error stream below, and any other IOException propagates.
			if(connection.getResponseCode() >= 400){
				// not throw
			}else{
				throw e;
			}
		}finally {
			code = connection.getResponseCode();
		}
		if(code >= 400){
			inputStream = connection.getErrorStream();
		}else{
			inputStream = connection.getInputStream();
		}
		
		if (headerString != null) {
			Map<String, List<String>> headerFields = connection.getHeaderFields();
			for (Map.Entry<String,List<String>> val : headerFields.entrySet()) {	
				// The status line comes back under a null key and is skipped; each header is
				// appended as "Name: v1,v2" followed by a newline.
				if (val.getKey() != null && val.getValue() != null) {
					headerString.append(val.getKey() + ": " + TextUtils.join(",", val.getValue()) + "\n");
				}				
			}
		}
		return code;
	}

	public final int readBody(StringBuilder stringBuilder) throws IOException {
		int bytesCount = 0;
		if (inputStream != null) {
			// Clears the builder first and joins the lines with their terminators dropped. Returns
			// the resulting character count, or 0 when there is no stream.
			stringBuilder.setLength(0);
			InputStreamReader inStream = new InputStreamReader(inputStream);
			BufferedReader buff = new BufferedReader(inStream);
			String line;
			while ((line = buff.readLine()) != null) {
				stringBuilder.append(line);
			}
			buff.close();
			inStream.close();
			bytesCount = stringBuilder.length();
		}
		return bytesCount;
	}

	public final void close() throws IOException {
		try {
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
		}
	}
}
