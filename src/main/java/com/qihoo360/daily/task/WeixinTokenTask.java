/*
 * Refreshes the WeChat token with one blocking GET, then parses the JSON into a WXToken. Only a
 * token whose errcode is 0 is stored, through WXInfoKeeper.
 */
package com.qihoo360.daily.task;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.ApiUrls;
import com.qihoo360.daily.wxapi.WXInfoKeeper;
import com.qihoo360.daily.wxapi.WXToken;

/**
 * Renews the WeChat access token from the stored refresh token.
 */
public class WeixinTokenTask {

    /**
     * Blocking; returns the new token (saved when its errcode is 0), or null when the request
     * fails.
     */
    public static WXToken refreshWeixinToken(String refreshToken) {
        try {
            // The request runs on the calling thread, so a caller must already be off the main
            // thread.
            String response = HttpUtils2.get(ApiUrls.buildWxRefreshTokenUri(refreshToken));
            WXToken token = Application.getGson().fromJson(response, new WxTokenTypeToken().getType());
            if (token != null && token.getErrcode() == 0) {
                // The raw response text is stored, not the parsed object, so the stored copy keeps
                // every field of the answer.
                WXInfoKeeper.saveTokenInfo4WX(Application.getInstance(), response);
            }
            // A token with a non-zero errcode is still returned, so the caller can read the error.
            return token;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
