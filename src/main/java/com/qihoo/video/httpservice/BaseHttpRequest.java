/*
 * Base for background API calls. A subclass's doInBackground appends query or form parameters and
 * then calls one of the request* methods. That method builds the URL and sends a gzip-accepting
 * GET or POST through the HttpUtils client. It then checks the MD5 signature prefix, parses the
 * JSON and can unwrap the nested data object. Each instance has one Uri.Builder and one post list,
 * so parameters must be appended before the request call, and a second request on the same
 * instance carries the earlier parameters. Failures do not throw: they return null and record a
 * code in mNetConnectionStatus.
 */
package com.qihoo.video.httpservice;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.http.base.HttpUtils;
import com.qihoo.qplayer.QHPlayerSDK;
import com.qihoo.video.GzipUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHttpRequest extends AsyncRequest {

	/**
	 * Path segment that get360VideoUrl places between slashes; it stays empty unless the
	 * four-argument constructor or setRequestPathName sets it.
	 */
	private String method = "";

	/**
	 * Only the constructors set it to 0. Once a request fails, executeJsonObject skips parsing for
	 * every later request on this instance.
	 */
	protected int mNetConnectionStatus; // 网络连接状态,0-正常,1-连接失败,2-连接错误

	/**
	 * One builder collects scheme, authority, path and query parameters across calls; buildFromUrl
	 * replaces it.
	 */
	protected Uri.Builder mBuilder;
	/**
	 * Form fields sent by executePostResult(String); null until the first appendPostParameter.
	 */
	private List<NameValuePair> mPostParamList;

	public BaseHttpRequest(Activity activity, String method, String loadingMsg) {
		super(activity, method, loadingMsg);
		mNetConnectionStatus = 0;
		mBuilder = new Uri.Builder();
	}

	public BaseHttpRequest(Activity activity, String method, String loadingMsg,
			String pathName) {
		super(activity, method, loadingMsg);
		mNetConnectionStatus = 0;
		mBuilder = new Uri.Builder();
		this.method = pathName;
	}

	/**
	 * Called after the subclass has appended its parameters, so token and ch come last in the
	 * query string.
	 */
	private void appendCommonParameter() {
		mBuilder.appendQueryParameter("token", QHPlayerSDK.getInstance()
				.getToken());
		mBuilder.appendQueryParameter("ch", QHPlayerSDK.getInstance()
				.getPackageName());
	}

	@Override
	protected abstract Object doInBackground(Object... params);

	/** The player API's server: the app's backend setting "daily.api.base" when set. */
	protected String get360VideoUrl() {
		Uri api = Uri.parse(System.getProperty("daily.api.base", "http://api.video-portal.example"));
		// Only scheme and authority come from the base setting. The path becomes /method/, e.g.
		// /episode/ for the episode requests, and query parameters already on mBuilder are kept.
		buildUrl(api.getScheme(), api.getEncodedAuthority(), "/" + method + "/");
		appendCommonParameter();
		return mBuilder.build().toString();
	}

	public int getNetConnectionStatus() {
		return mNetConnectionStatus;
	}

	// 前32位是其余内容的MD5签名，校验不通过时返回null
	protected JSONObject parseJSONObject(String result) throws JSONException {
		boolean isSafe = false;
		// A null response, or one shorter than 32 characters, cannot hold a signature and gives
		// null. For a 40-character response the first 32 characters are compared,
		// case-sensitively, with HttpUtils.MD5Encode of the last 8.
		if (result != null && result.length() >= 32) {
			isSafe = true;
		}

		if (isSafe) {
			String serverSign = result.substring(0, 32);
			result = result.substring(32);
			String localSign = HttpUtils.MD5Encode(result);
			if (!serverSign.equals(localSign)) {
				result = null;
			}
		} else {
			result = null;
		}

		if (result != null) {
			// Throws JSONException when the verified body is not a JSON object; executeJsonObject
			// turns that into status 2.
			return new JSONObject(result);
		}
		return null;
	}

	/**
	 * The request methods stack. The Result methods fetch the text, the JsonObject methods verify
	 * and parse it, and the Data methods unwrap data.data. Versions without a url argument build
	 * the URL with get360VideoUrl.
	 */
	public JSONArray requestGetDataJsonArray() {
		return executeDataJsonArray(requestGetJsonObject());
	}

	public JSONArray requestGetDataJsonArray(String url) {
		return executeDataJsonArray(requestGetJsonObject(url));
	}

	public JSONObject requestGetDataJsonObject() {
		return executeDataJSONObject(requestGetJsonObject());
	}

	public JSONObject requestGetDataJsonObject(String url) {
		return executeDataJSONObject(requestGetJsonObject(url));
	}

	public JSONObject requestGetJsonObject() {
		return executeJsonObject(requestGetResult());
	}

	public JSONObject requestGetJsonObject(String url) {
		return executeJsonObject(requestGetResult(url));
	}

	public String requestGetResult() {
		return executeGetResult(get360VideoUrl());
	}

	public String requestGetResult(String url) {
		return executeGetResult(url);
	}

	/**
	 * Overrides scheme, authority and path on the builder, keeps the query parameters already
	 * appended, then adds the common ones.
	 */
	public String requestGetResult(String connectType, String authority,
			String localPath) {
		buildUrl(connectType, authority, localPath);
		appendCommonParameter();
		return executeGetResult(mBuilder.build().toString());
	}

	public JSONArray requestPostDataJsonArray() {
		return executeDataJsonArray(requestPostJsonObject());
	}

	public JSONObject requestPostDataJsonObject() {
		return executeDataJSONObject(requestPostJsonObject());
	}

	public JSONObject requestPostJsonObject() {
		return executeJsonObject(requestPostResult());
	}

	public String requestPostResult() {
		return executePostResult(get360VideoUrl());
	}

	public String requestPostResult(String connectType, String authority,
			String localPath) {
		buildUrl(connectType, authority, localPath);
		appendCommonParameter();
		return executePostResult(mBuilder.build().toString());
	}

	/**
	 * Empty or null names are skipped; the value is passed on as given.
	 */
	protected void appendGetParameter(String paramName, String paramValue) {
		if (!TextUtils.isEmpty(paramName)) {
			mBuilder.appendQueryParameter(paramName, paramValue);
		}
	}

	/**
	 * Unlike the single-pair form, keys are not checked for emptiness; a null map adds nothing.
	 */
	protected void appendGetParameter(Map<String, String> parameters) {
		if (parameters != null) {
			for (Map.Entry<String, String> entry : parameters.entrySet()) {
				mBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
			}
		}
	}

	protected void appendPostParameter(String paramName, String paramValue) {
		if (!TextUtils.isEmpty(paramName)) {
			if (mPostParamList == null) {
				mPostParamList = new ArrayList<NameValuePair>();
			}
			BasicNameValuePair bnvp = new BasicNameValuePair(paramName,
					paramValue);
			mPostParamList.add(bnvp);
		}
	}

	/**
	 * Starts a new builder from the URL and drops everything appended to the previous one.
	 */
	void buildFromUrl(String baseUrl) {
		Uri u = Uri.parse(baseUrl);
		mBuilder = u.buildUpon();
	}

	protected void buildUrl(String connectType, String authority,
			String localPath) {
		mBuilder.scheme(connectType);
		mBuilder.authority(authority);
		mBuilder.path(localPath);
	}

	void setRequestPathName(String method) {
		this.method = method;
	}

	/**
	 * Expects {"data":{"data":[...]}}; a missing level or an inner value that is not an array
	 * gives null.
	 */
	private JSONArray executeDataJsonArray(JSONObject jo) {
		if (jo != null) {
			JSONObject joo = jo.optJSONObject("data");
			if (joo != null) {
				return joo.optJSONArray("data");
			}
		}
		return null;
	}

	private JSONObject executeDataJSONObject(JSONObject jo) {
		if (jo != null) {
			JSONObject joo = jo.optJSONObject("data");
			if (joo != null) {
				return joo.optJSONObject("data");
			}
		}
		return null;
	}

	/**
	 * Logs the raw text and parses only while the status is still 0, so text from a failed fetch
	 * is never parsed. Parse errors set status 2 and give null. A signature mismatch also gives
	 * null but leaves the status at 0.
	 */
	private JSONObject executeJsonObject(String result) {
		JSONObject jo = null;
		Log.d("Response", "Response: " + result);
		if (mNetConnectionStatus == 0) {
			try {
				jo = parseJSONObject(result);
			} catch (Exception e) {
				e.printStackTrace();
				e.getLocalizedMessage();
				e.toString();
				mNetConnectionStatus = 2;
			}
		}
		return jo;
	}

	/**
	 * The parameter holds the URL. Sends the collected form fields, or an empty form, encoded as
	 * UTF-8. Status 1 means execute threw before a response existed; 2 means a response arrived
	 * but reading it failed.
	 */
	private String executePostResult(String resultGet) {
		String resultStr = null;
		Log.e("HttpRequest", "requestPost url: " + resultGet);
		HttpResponse resultPost = null;
		try {
			HttpPost httpPost = new HttpPost(resultGet);
			httpPost.addHeader("Accept-Encoding", "gzip");
			UrlEncodedFormEntity requestEntity = new UrlEncodedFormEntity(
					mPostParamList != null ? mPostParamList : new ArrayList<NameValuePair>(), "UTF-8");
			httpPost.setEntity(requestEntity);
			resultPost = HttpUtils.getThreadSafeClient().execute(httpPost);

			resultStr = GzipUtils.getJsonStringFromGZIP(resultPost);
		} catch (Exception e) {
			e.printStackTrace();
			if (resultPost == null) {
				mNetConnectionStatus = 1;
			} else {
				mNetConnectionStatus = 2;
			}
		}
		return resultStr;
	}

	/**
	 * The parameter holds the URL; error codes are set the same way as for POST, 1 without a
	 * response and 2 with one.
	 */
	protected String executeGetResult(String result) {
		String resultStr = null;
		Log.e("HttpRequest", "requestGet url: " + result);
		HttpResponse resultGet = null;
		try {
			HttpGet httpget = new HttpGet(result);
			httpget.addHeader("Accept-Encoding", "gzip");
			resultGet = HttpUtils.getThreadSafeClient().execute(httpget);

			resultStr = GzipUtils.getJsonStringFromGZIP(resultGet);
		} catch (Exception e) {
			e.printStackTrace();
			if (resultGet == null) {
				mNetConnectionStatus = 1;
			} else {
				mNetConnectionStatus = 2;
			}
		}
		return resultStr;
	}
	
	/**
	 * Sends postData as the raw body instead of mPostParamList and adds no common parameters to
	 * url; error codes follow the other executors.
	 */
	protected String executePostResult(String url, byte[] postData){
        String resultStr = null;
        Log.e("SharedVideo", "requestPost url: " + url);
        HttpResponse resultPost = null;
        try{
            HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("Accept-Encoding", "gzip");
            httpPost.setEntity(new ByteArrayEntity(postData));
            resultPost = HttpUtils.getThreadSafeClient().execute(httpPost);
            
            resultStr = GzipUtils.getJsonStringFromGZIP(resultPost);
        }catch (Exception e){
            e.printStackTrace();
            if(resultPost == null){
                mNetConnectionStatus = 1;
            }else{
                mNetConnectionStatus = 2;
            }
        }
        return resultStr;
    }
}
