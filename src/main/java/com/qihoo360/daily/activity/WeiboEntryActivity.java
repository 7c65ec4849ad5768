/*
 * Receives share results from the Weibo client, shows a toast for success, cancel or failure, and
 * then closes. The launch intent is read in onCreate and any later intent delivered to the running
 * instance in onNewIntent, both through the same share API object, which calls back onResponse.
 */
package com.qihoo360.daily.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.daily.R;
import com.qihoo360.daily.util.ToastHelper;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler.Response;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 接收微博客户端回调的activity
 */
public class WeiboEntryActivity extends Activity implements Response {

    private IWeiboShareAPI weiboAPI = null;

    @Override
    public void finish() {
        super.finish();
        // Zero enter and exit animations make the close happen with no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weiboAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY", false);
        // Exceptions while reading the launch intent are only printed.
        try {
            weiboAPI.handleWeiboResponse(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        weiboAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse response) {
        // 0 means no toast; codes other than 0, -2 and -4 keep it, so those responses close
        // silently.
        int msg = 0;
        switch (response.errCode) {
        case 0:
            msg = R.string.tip_share_success;
            break;
        case -2:
            msg = R.string.tip_share_cancel;
            break;
        case -4:
            msg = R.string.tip_share_fail;
            break;
        default:
            break;
        }

        if (msg != 0) {
            // The application context is used because this activity is finished on the next line.
            ToastHelper.create(getApplicationContext()).showToast(msg);
        }

        finish();
    }
}
