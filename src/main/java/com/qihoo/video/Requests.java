/*
 * Builds the resolver request, fetches it with the shared thread-safe HTTP client and copies the
 * answer's fields into an XstmInfo. The network call runs on the calling thread, so it must not be
 * called on the main thread.
 */
package com.qihoo.video;

import android.net.Uri;
import android.text.TextUtils;

import com.qihoo.http.base.HttpUtils;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class Requests {
	/**
	 * Resolves an episode's xstm address for the quality (and play type) asked: the resolver
	 * answers JSON with the fields of XstmInfo. Null when it can't be reached or read.
	 */
	public static XstmInfo requestXstm(String xstm, String quality, String iType) {
		if (TextUtils.isEmpty(xstm)) {
			return null;
		}
		// quality and type are added only when given, on top of any query the xstm address already
		// has.
		Uri.Builder builder = Uri.parse(xstm).buildUpon();
		if (!TextUtils.isEmpty(quality)) {
			builder.appendQueryParameter("quality", quality);
		}
		if (!TextUtils.isEmpty(iType)) {
			builder.appendQueryParameter("type", iType);
		}
		try {
			HttpGet get = new HttpGet(builder.build().toString());
			get.addHeader("Accept-Encoding", "gzip");
			JSONObject jo = new JSONObject(GzipUtils.getJsonStringFromGZIP(HttpUtils.getThreadSafeClient().execute(get)));
			XstmInfo info = new XstmInfo();
			// Missing fields give errorCode 0 and null strings.
			info.errorCode = jo.optInt("errorCode");
			info.xstm = jo.optString("xstm", null);
			info.refUrl = jo.optString("refUrl", null);
			info.quality = jo.optString("quality", null);
			info.currentQuality = jo.optString("currentQuality", null);
			info.vid = jo.optString("vid", null);
			return info;
		} catch (Exception e) {
			// Network, unzip and JSON failures all end in null, so callers can't tell them apart.
			e.printStackTrace();
			return null;
		}
	}
}
