/*
 * Forwards to HttpUtils.URLEncode under the name callers use here.
 */
package com.qihoo.video;

import com.qihoo.http.base.HttpUtils;

public class URLEncodeing {
	public static String uRLEncode(String value) {
		return HttpUtils.URLEncode(value);
	}
}
