/*
 * Shared HTTP helpers: an MD5 hex digest, a URL encoder that emits %20 for spaces, and a factory
 * that returns a new thread-safe Apache client on each call. The factory sets 50-second timeouts.
 * It also sets a user agent built from the SDK's decrypted signature, its version name and the
 * URL-encoded Android release.
 */
package com.qihoo.http.base;

import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.util.Log;

import com.qihoo.qplayer.QHPlayerSDK;
import com.qihoo.qplayer.util.AESEncryptUtil;
import com.qihoo.video.URLEncodeing;

import java.net.URLEncoder;
import java.security.MessageDigest;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpUtils {

	/**
	 * Milliseconds, used for both the connect timeout and the socket read timeout.
	 */
	private final static int httpRequestTimeOut = 50000;
	private static AndroidHttpClient mHttpClient = null;
	private static final String suffix = " Android/OSVer QIHU";

	public static String MD5Encode(String str) {
		// getBytes() uses the platform default charset, so non-ASCII input is hashed in that
		// encoding.
		return MD5Encode(str.getBytes());
	}

	public static String MD5Encode(byte[] data) {
		StringBuffer buffer = new StringBuffer();
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(data);
			byte[] digest = md5.digest();
			int intNum = 0;
			
			// Each byte is masked to 0..255 and padded to two hex digits, e.g. 0x0A gives "0a", so
			// a digest yields 32 lowercase characters. If MD5 is unavailable, the result is an
			// empty string.
			for (int i = 0; i < digest.length; i++) {
				intNum = digest[i] & 0xFF;
				String hex = Integer.toHexString(intNum);
				if (hex.length() < 2) {
					hex = "0" + hex;
				}
				buffer.append(hex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer.toString();
	}
	
	public static String URLEncode(String key) {
		String result = "";
		try {
			result = URLEncoder.encode(key, "UTF-8");
			// URLEncoder turns spaces into '+', while a literal '+' is already %2B, so only spaces
			// change: "a b+c" becomes "a%20b%2Bc".
			result = result.replaceAll("\\+", "%20");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static DefaultHttpClient getThreadSafeClient() {

		// This first client only supplies the default params and the scheme registry for the
		// thread-safe client built at the end.
		DefaultHttpClient client = new DefaultHttpClient();
		ClientConnectionManager mgr = client.getConnectionManager();
		HttpParams params = client.getParams();
		params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				httpRequestTimeOut);

		params.setParameter(CoreConnectionPNames.SO_TIMEOUT, httpRequestTimeOut);

		String osVer = Build.VERSION.RELEASE;
		if (osVer != null) {
			osVer = URLEncodeing.uRLEncode(osVer);
		}

		// user agent: <decrypted signature>/<sdk version> Android/<os version> QIHU
		final String userAgentPrefix = AESEncryptUtil.decrypt(QHPlayerSDK
				.getInstance().getPrivateKey(), QHPlayerSDK.getInstance()
				.getSignature());

		String real = userAgentPrefix +'/' + QHPlayerSDK.getInstance().getVersionName()
				+ suffix;

		// Swaps the "OSVer" placeholder in suffix for the encoded release string.
		real = real.replace("OSVer", osVer);

		Log.e("Http Request", "Http Request userAgent: " + real);
		// params is the same object handed to the returned client, so these timeouts and this user
		// agent carry over to it.
		HttpProtocolParams.setUserAgent(client.getParams(), real);

		return new DefaultHttpClient(new ThreadSafeClientConnManager(params,
				mgr.getSchemeRegistry()), params);
	}


}
