/*
 * Shared singleton that holds the key set by init and appends a hash of the URL plus that key to
 * each request URL.
 */
package com.norbelix.mobile.lbs.location.net;

import android.content.Context;

import java.security.MessageDigest;

/**
 * Signs request URLs with the app key: appends sign=md5(url + key) in lowercase hex.
 */
final class SignatureUtil {
	static final SignatureUtil instance = new SignatureUtil();
	private String key = "";

	void init(Context context, String key) {
		this.key = key == null ? "" : key;
	}

	String sign(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((url + key).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(url);
			sb.append(url.indexOf('?') < 0 ? '?' : '&').append("sign=");
			for (byte b : digest) {
				// b & 0xff keeps negative bytes from sign-extending, so every byte gives exactly
				// two hex digits and the 16-byte digest gives 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return url;
		}
	}
}
