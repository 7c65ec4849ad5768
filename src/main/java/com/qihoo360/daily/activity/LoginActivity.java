/*
 * Two buttons start sign-in: the Weibo flow through WeiboLogin.INSTANCE, or the WeChat flow
 * through LoginHelper, with this activity as the listener for both. Every activity result is
 * forwarded to WeiboLogin. Success in either flow stores the subscription-change flag and closes
 * the page with RESULT_OK; errors and cancels only show a toast and leave the page open.
 */
package com.qihoo360.daily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.User;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.util.LoginHelper;
import com.qihoo360.daily.util.ToastHelper;
import com.qihoo360.daily.weibo.WeiboLogin;
import com.qihoo360.daily.weibo.WeiboLoginListener;
import com.qihoo360.daily.wxapi.WXHelper;
import com.qihoo360.daily.wxapi.WXUser;

/**
 * The sign-in page of the profile's account row: Weibo or WeChat. It closes with RESULT_OK once a
 * user is signed in, and the profile then shows that user.
 */
public class LoginActivity extends BaseNoFragmentActivity
        implements WeiboLoginListener, WXHelper.OnGetWeixinInfoCb, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        configToolbar(0, R.string.login_activity_title, R.drawable.ic_launch_back)
                .setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        findViewById(R.id.login_weibo).setOnClickListener(this);
        findViewById(R.id.login_weixin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_weibo:
                // this is passed twice: as the host activity and as the listener for the result.
                WeiboLogin.INSTANCE.login(this, this);
                break;
            case R.id.login_weixin:
                LoginHelper.loginWeixin(this, this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on unfiltered, with its request code, so WeiboLogin gets each
        // reply that comes back to this page.
        WeiboLogin.INSTANCE.onActivityResult(requestCode, resultCode, data);
    }

    private void onLoggedIn() {
        // Written before finish, so the flag is already stored when the calling screen resumes.
        AppPrefs.saveBooleanValue(getApplicationContext(), "is_sub_state_change", true);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void OnWeiboLoginSuccess(User current) {
        onLoggedIn();
    }

    @Override
    public void OnWeiboLoginError(User current) {
        ToastHelper.create(this).showToast(R.string.navigation_drawer_login_failed);
    }

    @Override
    public void OnWeixinLoginSuccess(WXUser user) {
        // The toast uses the application context because this activity finishes right after; a
        // Weibo success shows no toast.
        ToastHelper.create(getApplicationContext()).showToast(R.string.navigation_drawer_login_success);
        onLoggedIn();
    }

    @Override
    public void OnWeixinLoginError(WXUser user) {
        ToastHelper.create(this).showToast(R.string.navigation_drawer_login_failed);
    }

    @Override
    public void OnWeixinLoginCancel() {
        ToastHelper.create(this).showToast(R.string.navigation_drawer_cancel_login);
    }

    @Override
    public void OnWeixinLoginException(int errCode) {
        ToastHelper.create(this).showToast(R.string.navigation_drawer_login_failed);
    }
}
