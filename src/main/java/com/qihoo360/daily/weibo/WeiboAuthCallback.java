/*
 * Receives the outcome of the Weibo SSO authorization started by WeiboLogin.login. On a valid
 * token it sets a flag, shows a success toast, records an event and saves the token through
 * WeiboTokenStore. It then starts UserInfoTask, whose User result goes to the owning WeiboLogin's
 * userCallback and from there to the listener.
 */
package com.qihoo360.daily.weibo;

import android.os.Bundle;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.task.UserInfoTask;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.ToastHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

class WeiboAuthCallback implements WeiboAuthListener {
    final WeiboLogin login;

    WeiboAuthCallback(WeiboLogin login) {
        this.login = login;
    }

    @Override
    public void onComplete(Bundle bundle) {
        // Clears login_status on every completion, before the token is even checked, so the flag
        // is reset whether or not the login succeeds.
        AppPrefs.saveBooleanValue(Application.getInstance(), "login_status", false);
        // 从 Bundle 中解析 Token
        Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
        // A missing or expired token ends here with no toast and no listener call, so the listener
        // registered in WeiboLogin stays set.
        if (mAccessToken != null && mAccessToken.isSessionValid()) {
            AppPrefs.saveBooleanValue(Application.getInstance(), "is_sub_state_change", true);
            ToastHelper.create(Application.getInstance()).showToast(R.string.navigation_drawer_login_success);

            // 统计微博登录事件
            CommonUtils.trackEvent(Application.getInstance(), "Login_with_weibo");

            // 保存 Token 到 SharedPreferences
            WeiboTokenStore.saveToken(Application.getInstance(), mAccessToken);

            UserInfoTask task = new UserInfoTask(Application.getInstance(),
                    mAccessToken.getUid(), mAccessToken.getToken());
            // The callback is shared by all logins, and it reaches whatever listener WeiboLogin
            // holds when the task finishes.
            task.start(login.userCallback);
        }
    }

    /**
     * Errors and cancellation are ignored, so the listener is never told and login_status keeps
     * whatever value it had.
     */
    @Override
    public void onWeiboException(WeiboException e) {
       //do nothing
    }

    @Override
    public void onCancel() {
        //do nothing
    }
}
