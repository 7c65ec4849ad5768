/*
 * Exchanges an authorization code for a token, then uses the token's access token and open id to
 * fetch the user profile. Each raw response is saved through WXInfoKeeper only when its errcode is
 * 0. The profile request runs only after a successful token, and the parsed user is returned even
 * when its errcode is non-zero.
 */
package com.qihoo360.daily.task;

import com.google.gson.Gson;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.ApiUrls;
import com.qihoo360.daily.wxapi.WXInfoKeeper;
import com.qihoo360.daily.wxapi.WXToken;
import com.qihoo360.daily.wxapi.WXUser;

import java.net.URI;

public class WxLoginTask extends
        BaseNetTask<Void, WXUser, WXUser> {

    private String authCode;

    public WxLoginTask(String authCode) {
        this.authCode = authCode;
    }

    @Override
    protected WXUser doInBackground(Void... params) {
        WXUser result = null;
        try {
            final URI accessTokenUri = ApiUrls.buildWxAccessTokenUri(authCode);
            final String tokenResponse = HttpUtils2.get(accessTokenUri);
            final Gson gson = Application.getGson();
            final WXToken wxToken = gson.fromJson(tokenResponse,
                    new WxTokenTypeToken().getType());

            // A null token or a non-zero errcode skips the profile request, so null is returned.
            if (wxToken != null && wxToken.getErrcode() == 0) {
                WXInfoKeeper.saveTokenInfo4WX(Application.getInstance(), tokenResponse);

                final URI userInfoUri = ApiUrls.buildWxUserInfoUri(wxToken.getAccess_token(), wxToken.getOpenid());
                final String userInfoResponse = HttpUtils2.get(userInfoUri);
                result = gson.fromJson(userInfoResponse, new WxUserTypeToken().getType());
                if (result != null && result.getErrcode() == 0) {
                    WXInfoKeeper.saveUserInfo4WX(Application.getInstance(), userInfoResponse);
                }
            }
        } catch (Exception e) {
            // An exception leaves result as it was: null unless the profile was already parsed.
            e.printStackTrace();
        }
        return result;
    }
}
