/*
 * Adds news URLs to the user's collection on the server, or removes them, in one signed GET
 * request. The constructor joins the URLs into one comma-separated string. collect builds the
 * query from fixed routing parameters, the URLs, the operation code, the device token, a uid and
 * login type taken from a stored Weibo or WeChat login, an MD5 signature and the app version. The
 * reply is parsed with Gson into a Result. An empty reply or any exception gives null.
 */
package com.qihoo360.daily.task;

import android.text.TextUtils;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.ApiUrls;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.weibo.WeiboTokenStore;
import com.qihoo360.daily.wxapi.WXInfoKeeper;
import com.qihoo360.daily.wxapi.WXToken;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class CollectNewsTask extends BaseNetTask<Object, Void, Result<Object>> {

    private CollectAction action;

    /**
     * Holds every URL passed to the constructor as one comma-separated string. It stays null if no
     * URLs were passed.
     */
    private String newsUrls;

    public CollectNewsTask(CollectAction action, String... urls) {
        this.action = action;
        if (urls != null && urls.length > 0) {
            if (urls.length == 1) {
                newsUrls = urls[0];
            } else {
                StringBuffer sb = new StringBuffer();
                // Appends every URL except the last with a trailing comma, then the last one bare,
                // so a, b, c becomes "a,b,c".
                for (int i = 0; i < urls.length - 1; i++) {
                    sb.append(urls[i]).append(",");
                }
                newsUrls = sb.append(urls[urls.length - 1]).toString();
            }
        }
    }

    @Override
    protected Result<Object> doInBackground(Object... params) {
        return collect(params);
    }

    protected Result<Object> collect(Object... params) {
        try {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("mo", "news"));
            pairs.add(new BasicNameValuePair("ro", "collect"));
            pairs.add(new BasicNameValuePair("ra", "genCollected"));
            pairs.add(new BasicNameValuePair("urls", newsUrls));

            String op;
            // ADD is sent as op 1 and DEL as op 2. Any other value leaves op empty.
            switch (action) {
                case ADD:
                    op = "1";
                    break;
                case DEL:
                    op = "2";
                    break;
                default:
                    op = "";
                    break;
            }

            String uid, tp;
            String token = AppUtils.getDeviceUniqueId(Application.getInstance());
            pairs.add(new BasicNameValuePair("token", token));
            // 优先根据微博授权信息获取UID，没有则尝试读取微信授权信息获取UID，都没有则用设备token作为UID、登录类型为0
            Oauth2AccessToken weiboToken = WeiboTokenStore.readToken(Application.getInstance());
            Header authHeader = null;
            if (weiboToken != null && !TextUtils.isEmpty(weiboToken.getUid())) { // 根据微博授权信息获取UID和UID登录类型
                tp = "1";
                uid = weiboToken.getUid();
                authHeader = new BasicHeader("WBTOKEN", weiboToken.getToken());
            } else {
                uid = token;
                tp = "0";
                WXToken wxToken= WXInfoKeeper.getTokenInfo4WX(Application.getInstance()); // 从本地取微信AccessToken
                // Reached only when there is no Weibo uid. A stored WeChat token switches the
                // login type to 6 and uses the openid as the uid.
                if (wxToken != null) {
                    tp = "6";
                    uid = wxToken.getOpenid();
                    // The stored refresh token is exchanged for a fresh access token on every
                    // call. If the exchange fails or returns a nonzero error code, nothing is sent
                    // and a Result with status 103 is returned.
                    WXToken wxAccessToken = WeixinTokenTask.refreshWeixinToken(wxToken.getRefresh_token()); // 根据刷新Key获得AccessToken
                    if (wxAccessToken != null && wxAccessToken.getErrcode() == 0) {
                        authHeader = new BasicHeader("WXTOKEN", wxAccessToken.getAccess_token());
                    } else {
                        Result temp = new Result();
                        temp.setStatus(103);
                        return temp;
                    }
                }
            }
            pairs.add(new BasicNameValuePair("uid", uid));
            pairs.add(new BasicNameValuePair("tp", tp));
            // The signature covers the final uid and the URL list plus a fixed salt, so it must be
            // computed only after the branches above have settled uid.
            String cipher = CommonUtils.md5(uid
                    + newsUrls + "YOUR_SIGN_SALT");
            pairs.add(new BasicNameValuePair("s_code", cipher));
            pairs.add(new BasicNameValuePair("op", op));
            pairs.add(new BasicNameValuePair("_cv", AppUtils.getVersionName(Application.getInstance())));

            URI uri = ApiUrls.buildIndexUri(pairs);
            String result = HttpUtils2.get(uri, authHeader);
            if (!TextUtils.isEmpty(result)) {
                // The type token supplies the full generic type Result<Object>, which Gson cannot
                // get from Result.class alone.
                Result<Object> produce = Application.getGson().fromJson(result,
                        new CollectResultTypeToken(this).getType());
                return produce;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
