/*
 * Loads one news detail for a fixed URL, preferring a Base64-encoded cache file and falling back
 * to an HTTP request with device, user and common parameters appended. A response counts as usable
 * only when it parses and its errno is 0, and only then is a fetched body written back to the
 * cache. Each outcome, including null after a failure, goes to the callback through
 * handleResponse, and the parsed bean is also returned from doInBackground.
 */
package com.qihoo360.daily.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.NewsDetail;
import com.qihoo360.daily.model.ResponseBean;
import com.qihoo360.daily.net.AppConstants;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.ApiUrls;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.CrashDialog;
import com.qihoo360.daily.util.DebugLog;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NewsDetailTask extends BaseNetTask {

    private String url;

    public NewsDetailTask(String url) {
        this.url = url;
        DebugLog.log("GetNewsDetailFromTransUrlTask url:" + url);
    }

    protected ResponseBean<NewsDetail> loadNewsDetail(Void... params) {
        ResponseBean<NewsDetail> response = null;
        try {
            // The cache is keyed by the URL under the detail category and holds Base64 text, which
            // is decoded back to JSON before parsing.
            String json = CommonUtils.readCacheFile(url, "detail");
            if (!TextUtils.isEmpty(json)) {
                byte[] sourceData = Base64.decode(json.getBytes(), Base64.DEFAULT);
                json = new String(sourceData);
            }

            response = parseBean(json);
            // A cached body that fails to parse or carries a non-zero errno is ignored and fetched
            // again instead of delivered.
            if (response != null && response.getErrno() == 0) {
                fillJson(response, json);
                handleResponse(response);
            } else {
                // Start time for the elapsed milliseconds shown in the crash dialog.
                long requestTime = System.currentTimeMillis();

                List<NameValuePair> params1 = new ArrayList<NameValuePair>();
                Context context = Application.getInstance().getApplicationContext();
                String cid = AppUtils.getDeviceUniqueId(context);
                // The device id is sent as token and also handed to addUserParams.
                params1.add(new BasicNameValuePair("token", cid));
                ApiUrls.addUserParams(params1, context, cid);
                AppConstants.addCommonParams(params1);
                String encoded = URLEncodedUtils.format(params1, "UTF-8");
                // The query is joined with an ampersand, so url must already contain a query
                // string.
                json = HttpUtils2.get(new URI(url + "&" + encoded));
                if (CrashDialog.showing) {
                    long requestEndTime = System.currentTimeMillis();
                    CrashDialog.show(requestEndTime - requestTime, url, json);
                }
                response = parseBean(json);
                fillJson(response, json);
                handleResponse(response);
                // Only successful responses are cached, so an error reply is fetched again next
                // time.
                if (response != null && response.getErrno() == 0 && json != null) {
                    // 保存内容
                    byte[] data = Base64.encode(json.getBytes(), Base64.DEFAULT);
                    CommonUtils.writeCacheFile(url, new String(data), "detail");
                }
            }
        } catch (Exception e) {
            // A failure still notifies the callback, with whatever response was parsed so far or
            // null.
            handleResponse(response);
            e.printStackTrace();
        }

        return response;
    }

    private ResponseBean<NewsDetail> parseBean(String json) {
        ResponseBean<NewsDetail> response = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                response = Application.getGson().fromJson(json, new com.qihoo360.daily.task.NewsDetailTypeToken(this).getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    private void fillJson(ResponseBean<NewsDetail> responseBean, String json) {
        if (responseBean != null && !TextUtils.isEmpty(json)) {
            try {
                // Only the data object is kept as text; a body without data throws here and leaves
                // the bean's json unset.
                responseBean.setJson(new JSONObject(json).getJSONObject("data").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands the answer (null on failure) to the callback's onProgressUpdate, once per task.
     */
    @SuppressWarnings("unchecked")
    protected void handleResponse(ResponseBean<NewsDetail> response) {
        publishProgressOnce(response);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The params are unused; a raw start(callback) hands in an Object[], which is no Void[].
        return loadNewsDetail();
    }
}
