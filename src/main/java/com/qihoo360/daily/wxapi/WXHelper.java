/*
 * Singleton for the WeChat login side: it clears the stored login and declares the callback that
 * WXEntryActivity reports login outcomes to.
 */
package com.qihoo360.daily.wxapi;

import android.content.Context;

/**
 * The app's side of the wechat sign-in: the callback that a login reports to, and the logout that
 * drops the stored wechat token and user.
 */
public enum WXHelper {
    INSTANCE;

    public void logoutWeixin(Context context) {
        // This removes both the token and the user entries.
        WXInfoKeeper.clear(context);
    }

    /**
     * Told the outcome of a wechat login.
     */
    public interface OnGetWeixinInfoCb {
        void OnWeixinLoginSuccess(WXUser user);

        void OnWeixinLoginError(WXUser user);

        void OnWeixinLoginCancel();

        void OnWeixinLoginException(int errCode);
    }
}
