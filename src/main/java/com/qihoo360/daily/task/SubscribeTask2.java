/*
 * Posts a keyword subscription for the current user and reports the outcome as a Result status: 1
 * when no verdict was read, 0 when the server's s flag is true, -1 when it is false. The request
 * carries the keywords from the first argument, the user id and an MD5 verify value built from
 * both, plus common parameters. On success the d member's JSON text is kept on the result, and any
 * thrown exception yields null.
 */
package com.qihoo360.daily.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.net.AppConstants;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.ApiUrls;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.CommonUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SubscribeTask2 extends BaseNetTask {

    private Context context;

    public SubscribeTask2(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return subscribeKeywords(Arrays.copyOf(params, params.length, String[].class));
    }

    protected Result<String> subscribeKeywords(String... params) {
        URI url = ApiUrls.buildSearchUri(context);
        Result<String> bean = new Result<String>();
        // Status 1 remains if the body is empty, unparseable or lacks s.
        bean.setStatus(1);
        try {
            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            postParams.add(new BasicNameValuePair("kws", params[0]));
            postParams.add(new BasicNameValuePair("src", "kandian"));
            String uid = AppUtils.getUserId(context);
            postParams.add(new BasicNameValuePair("uid", uid));
            // Keywords, user id and the fixed suffix are concatenated in this order before
            // hashing.
            String md5 = params[0] + uid + "YOUR_VERIFY_SALT";
            postParams.add(new BasicNameValuePair("verify", CommonUtils.md5(md5)));
            AppConstants.addCommonParams(postParams);
            String json = HttpUtils2.post(url, postParams);
            if (!TextUtils.isEmpty(json)) {
                Log.v("sub", json);
                JsonObject objJson;
                JsonElement tree = null;
                try {
                    tree = new JsonParser().parse(json);
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                if (tree != null) {
                    // getAsJsonObject throws for a non-object body such as an array, and the outer
                    // catch turns that into null.
                    objJson = tree.getAsJsonObject();
                    if (objJson != null && objJson.get("s") != null) {
                        if (objJson.get("s").getAsBoolean()) {
                            bean.setStatus(0);
                            // toString gives the JSON text of d, so a string value keeps its
                            // quotes; a missing d throws and yields null.
                            String data = objJson.get("d").toString();
                            if (!TextUtils.isEmpty(data)) {
                                bean.setJson(data);
                            }
                        } else {
                            bean.setStatus(-1);
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }

}
