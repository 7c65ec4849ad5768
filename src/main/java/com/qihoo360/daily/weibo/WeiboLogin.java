/*
 * Single-instance enum that drives Weibo login. prepare builds an SsoHandler for the given
 * Activity and stores the listener, and login then starts client SSO with a WeiboAuthCallback. The
 * hosting Activity must forward its onActivityResult here so the handler can finish authorization.
 * The auth callback fetches the user, and WeiboLoginCallback reports to the listener and clears
 * it. Handler and listener live in the enum constant, so a second login replaces those of the
 * first.
 */
package com.qihoo360.daily.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.User;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.ToastHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.utils.LogUtil;

public enum  WeiboLogin {

    INSTANCE;



    /**
     * Package-private so WeiboLoginCallback can read it. It is null before prepare and after
     * clearListener.
     */
    WeiboLoginListener listener;
    /* 微博授权类，提供登陆等功能 */
    private SsoHandler ssoHandler;
    /**
     * Created once with the enum and handed to every UserInfoTask started by WeiboAuthCallback.
     */
    HttpCallback<Void, User> userCallback = new WeiboLoginCallback(this);

    public void clearListener() {
        this.listener = null;
    }

    /**
     * Must be called from the Activity's onActivityResult. Before any prepare, ssoHandler is null
     * and this does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public void prepare(Activity ctx, WeiboLoginListener listener) {
        // 关闭微博 SDK 的日志
        LogUtil.disableLog();

        // 创建授权信息和 SSO 授权处理器
        AuthInfo authInfo = new AuthInfo(ctx, "YOUR_WEIBO_APP_KEY",
                "http://auth.example/api/callback.php",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

        // Replaces any earlier handler and ties it to this Activity.
        ssoHandler = new SsoHandler(ctx, authInfo);

        this.listener = listener;
    }

    /**
     * Clears the stored Weibo token and the saved user. The handler and listener are left as they
     * are.
     */
    public void logout(Context context) {
        WeiboTokenStore.clearToken(context);
        AppPrefs.clearUser(context);
    }

    /**
     * Returns true only when SSO authorization was started. Otherwise it shows a toast, clears
     * login_status and returns false, and the listener is still set by prepare.
     */
    public boolean login(Activity ctx, WeiboLoginListener listener) {

        prepare(ctx, listener);
        boolean ok = false;
        if (ssoHandler == null) {
            AppPrefs.saveBooleanValue(Application.getInstance(), "login_status", false);
            ToastHelper.create(ctx).showToast("请重试");
        } else if (!ssoHandler.isWeiboAppInstalled()) {
            ToastHelper.create(ctx).showToast(R.string.sina_login_tip);
            AppPrefs.saveBooleanValue(Application.getInstance(), "login_status", false);
        } else {
            ok = true;
            ssoHandler.authorizeClientSso(new WeiboAuthCallback(this));
            // With no network, login_status is cleared even though SSO has started and the method
            // still returns true.
            if (!CommonUtils.isNetworkAvailable(Application.getInstance())) {
                AppPrefs.saveBooleanValue(Application.getInstance(), "login_status", false);
            }
        }
        return ok;

    }


}
