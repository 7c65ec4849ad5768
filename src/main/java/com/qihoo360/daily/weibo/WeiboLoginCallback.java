/*
 * Receives the User fetched after Weibo authorization and passes it to the current
 * WeiboLoginListener, with a toast for success or failure.
 */
package com.qihoo360.daily.weibo;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.User;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.util.ToastHelper;

class WeiboLoginCallback extends HttpCallback<Void, User> {
    final WeiboLogin caller;

    WeiboLoginCallback(WeiboLogin caller) {
        super();
        this.caller = caller;
    }

    @Override
    public void onNetRequest(int tag, User user) {
        onUserResult(tag, user);
    }

    /**
     * Does nothing when no listener is set. Otherwise a null user counts as an error, and the
     * listener is cleared after either outcome, so each registered listener hears at most one
     * result.
     */
    public void onUserResult(int tag, User current) {
        if (caller.listener != null) {
            if (current != null) {
                ToastHelper.create(Application.getInstance()).showToast(R.string.navigation_drawer_login_success);
                caller.listener.OnWeiboLoginSuccess(current);
            } else {
                ToastHelper.create(Application.getInstance()).showToast("failed:" + current);
                caller.listener.OnWeiboLoginError(current);
            }
            WeiboLogin.INSTANCE.clearListener();
        }

    }
}
