/*
 * Base for building a request URL and running it as a GET or a form POST. Callers first set
 * mBuilder through buildFromUrl, then add query or form parameters, and finally pass a URL string
 * to executeGetResult or executePostResult. Each execute call takes a fresh client from HttpUtils
 * and asks for gzip. It returns the body decoded by GzipUtils, or null if anything throws.
 */
package com.qihoo.http.base;

import android.net.Uri;
import android.text.TextUtils;

import com.qihoo.qplayer.util.MyLog;
import com.qihoo.video.GzipUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class BaseHttp {

	protected Uri.Builder mBuilder;

	private List<NameValuePair> mPostParamList;

	/**
	 * Only changes scheme, authority and path on an existing builder, so mBuilder must already be
	 * set; otherwise this throws NullPointerException.
	 */
	public void build(String schema, String authority, String path) {
		mBuilder.scheme(schema);
		mBuilder.authority(authority);
		mBuilder.path(path);
	}

	public void buildFromUrl(String url) {
		mBuilder = Uri.parse(url).buildUpon();
	}

	public void appendGetParameter(String key, String value) {
		if (!TextUtils.isEmpty(key)) {
			// A key already in the query is kept, and the new value is dropped, so the first value
			// wins.
			if (mBuilder.build().getQueryParameter(key) == null) {
				mBuilder.appendQueryParameter(key, value);
			}
		}
	}

	public void appendGetParameter(Map<String, String> map) {
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (mBuilder.build().getQueryParameter(entry.getKey()) == null) {
					mBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
				}
			}

		}
	}

	/**
	 * Pairs are added in call order with no check for repeats, so the same key can be sent twice.
	 */
	protected void appendPostParameter(String key, String value) {
		if (!TextUtils.isEmpty(key)) {
			if (mPostParamList == null) {
				mPostParamList = new ArrayList<NameValuePair>();
			}
			NameValuePair pair = new BasicNameValuePair(key, value);
			mPostParamList.add(pair);
		}
	}

	Uri buildUri() {
		return mBuilder.build();
	}

	protected String executeGetResult(String url) {
		MyLog.e("HttpRequest", "requestGet url: " + url);
		String result = null;
		try {
			HttpGet get = new HttpGet(url);
			get.addHeader("Accept-Encoding", "gzip");
			HttpResponse response = HttpUtils.getThreadSafeClient().execute(get);
			result = GzipUtils.getJsonStringFromGZIP(response) ;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	protected String executePostResult(String url) {
		MyLog.e("HttpRequest", "requestPost url: " + url);
		String result = null;
		try {
			HttpPost post = new HttpPost(url);
			post.addHeader("Accept-Encoding", "gzip");
			// With no parameters, an empty UTF-8 form body is still sent.
			post.setEntity(new UrlEncodedFormEntity(mPostParamList != null ? mPostParamList
					: new ArrayList<NameValuePair>(), "UTF-8"));
			HttpResponse response = HttpUtils.getThreadSafeClient().execute(post);
			result = GzipUtils.getJsonStringFromGZIP(response);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
