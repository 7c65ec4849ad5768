/*
 * Builds the sign-in sheet that detail pages show: a bottom, full-width DialogView holding a Weibo
 * button and a WeChat button. Each button closes the sheet first and then starts its sign-in with
 * the listener passed to the constructor. WeChat answers outside this class, so the static pair
 * loginWeixin and takeWeixinCallback hands the waiting callback over to whoever receives the
 * answer.
 */
package com.qihoo360.daily.util;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qihoo360.daily.R;
import com.qihoo360.daily.weibo.WeiboLogin;
import com.qihoo360.daily.weibo.WeiboLoginListener;
import com.qihoo360.daily.widget.DialogView;
import com.qihoo360.daily.wxapi.WXHelper;
import com.tencent.mm.WeChatApp;

/**
 * The sign-in sheet of the detail pages: Weibo and WeChat sign-in buttons at the bottom of the
 * page; the listeners get the sign-in's result.
 */
public class LoginHelper {

    /** The WeChat sign-in waiting for the app's answer (wxapi.WXEntryActivity takes it). */
    private static WXHelper.OnGetWeixinInfoCb pendingWeixinCallback;

    /**
     * Asks the WeChat app for an auth code; its answer reaches the callback through
     * wxapi.WXEntryActivity. Without the app, a tip is shown and false returned.
     */
    public static boolean loginWeixin(Activity activity, WXHelper.OnGetWeixinInfoCb callback) {
        // Stored before the request is sent, so it is in place whenever the answer comes back.
        pendingWeixinCallback = callback;
        if (!WeChatApp.sendAuth(activity, "daily_login")) {
            // Cleared when the request cannot be sent, so a later take does not return a stale
            // callback.
            pendingWeixinCallback = null;
            ToastHelper.create(activity).showToast(R.string.login_weixin_uninstalled);
            return false;
        }
        return true;
    }

    /**
     * Returns the waiting callback and forgets it, so one answer reaches a callback only once; a
     * second call returns null.
     */
    public static WXHelper.OnGetWeixinInfoCb takeWeixinCallback() {
        WXHelper.OnGetWeixinInfoCb callback = pendingWeixinCallback;
        pendingWeixinCallback = null;
        return callback;
    }

    private final Activity activity;
    private final WeiboLoginListener weiboListener;
    private final WXHelper.OnGetWeixinInfoCb weixinCallback;
    private final boolean forceLoginOnView;
    private LoginCallback loginCallback;
    private DialogView dialog;

    public LoginHelper(Activity activity, WeiboLoginListener weiboListener, WXHelper.OnGetWeixinInfoCb weixinCallback,
                       boolean forceLoginOnView) {
        this.activity = activity;
        this.weiboListener = weiboListener;
        this.weixinCallback = weixinCallback;
        this.forceLoginOnView = forceLoginOnView;
        Button weibo = new Button(activity);
        weibo.setText(R.string.articles_login_weibo);
        weibo.setOnClickListener(v -> {
            // The sheet is closed before the sign-in starts, so it is not left open behind the
            // sign-in screens.
            getLoginDialog().disMissDialog();
            WeiboLogin.INSTANCE.login(activity, weiboListener);
        });
        Button weixin = new Button(activity);
        weixin.setText(R.string.account_login_weixin);
        weixin.setOnClickListener(v -> {
            getLoginDialog().disMissDialog();
            loginWeixin(activity, weixinCallback);
        });
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.VERTICAL);
        buttons.addView(weibo);
        buttons.addView(weixin);
        // Built once here, so getLoginDialog and startLogin never see a null dialog.
        dialog = new DialogView(activity, buttons);
        dialog.setFullWidth(true);
        dialog.setGravity(Gravity.BOTTOM);
    }

    public DialogView getLoginDialog() {
        return dialog;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void startLogin() {
        dialog.showDialog();
    }
}
