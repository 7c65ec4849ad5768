/*
 * Base for detail screens that adds sign-in, page timing and digg/bury voting. Each login builds a
 * LoginHelper and keeps its dialog in mLoginDialog. onActivityResult closes that dialog before
 * passing the result to WeiboLogin. A RESULT_TOKEN_TIME_OUT result then signs out of Weibo and
 * WeChat and starts login again with the view forced. onResume and onPause mark each visible
 * period with page start and end events named by the subclass.
 */
package com.qihoo360.daily.activity;

import android.content.Intent;
import android.os.Bundle;

import com.analytics.agent.SplashSdkInitializer;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.task.FetchUrlTask;
import com.qihoo360.daily.util.LoginCallback;
import com.qihoo360.daily.util.LoginHelper;
import com.qihoo360.daily.util.ToastHelper;
import com.qihoo360.daily.weibo.WeiboLogin;
import com.qihoo360.daily.weibo.WeiboLoginListener;
import com.qihoo360.daily.widget.DialogView;
import com.qihoo360.daily.wxapi.WXHelper;
import com.qihoo360.daily.wxapi.WXHelper.OnGetWeixinInfoCb;

public abstract class BaseDetailActivity extends BaseActivity implements WeiboLoginListener, OnGetWeixinInfoCb {

    /**
     * Result code a launched screen returns when its token has expired; onActivityResult answers
     * it by signing out and logging in again.
     */
    public static final int                     RESULT_TOKEN_TIME_OUT = 2;



    /**
     * Dialog of the latest LoginHelper; it stays null until a login starts, and each login
     * replaces it.
     */
    private DialogView mLoginDialog;

    protected String clickType = "0";//标记类型
    private void login(boolean forceLogInOnView){
        LoginHelper loginHelper = new LoginHelper(this,this,this,forceLogInOnView);
        mLoginDialog = loginHelper.getLoginDialog();
        loginHelper.startLogin();
    }

    private void login(boolean forceLogInOnView,LoginCallback loginCallback){
        LoginHelper loginHelper = new LoginHelper(this,this,this,forceLogInOnView);
        loginHelper.setLoginCallback(loginCallback);
        mLoginDialog = loginHelper.getLoginDialog();
        loginHelper.startLogin();
    }

    public void login(){
        login(false);
    }

    protected void login(LoginCallback loginCallback){
        login(false,loginCallback);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mLoginDialog!=null) {
            mLoginDialog.disMissDialog();
        }
        //weibo
        WeiboLogin.INSTANCE.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_TOKEN_TIME_OUT == resultCode) {
            WeiboLogin.INSTANCE.logout(this);
            WXHelper.INSTANCE.logoutWeixin(this);
            // Passing true forces the login view, unlike the public login(), which passes false.
            login(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // ImagesActivity is left out of page timing, both here and in onResume.
        if(!(this instanceof ImagesActivity)) {
            SplashSdkInitializer.onPageEnd(this.getClass().getSimpleName());
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(!(this instanceof ImagesActivity)) {
            SplashSdkInitializer.onPageStart(this.getClass().getSimpleName());
        }
    }

    /**
     * Sends a digg (1) or bury (2) of the page's url, as GifDetailActivity and JokeDetailActivity do. An
     * Info row keeps its vote, so a second one is refused with the given text; without a row (a topic's
     * News keeps none) each vote is sent and the server counts each user once.
     */
    protected void vote(Info info, String url, int type, int refusal) {
        // A nonzero digg_type means this item has already been voted on.
        if (info != null && info.getDigg_type() != 0) {
            ToastHelper.create(this).showToast(refusal);
            return;
        }
        new FetchUrlTask(getApplicationContext(), type, url).start(null, new String[0]);
        if (info == null) {
            return;
        }
        try {
            if (type == 1) {
                // Counts are kept as strings, so a digg of "12" becomes "13". If a count won't
                // parse, the exception is printed and digg_type stays 0, so a later vote is not
                // refused.
                info.setDigg(Integer.parseInt(info.getDigg()) + 1 + "");
            } else {
                info.setBury(Integer.parseInt(info.getBury()) + 1 + "");
            }
            info.setDigg_type(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
