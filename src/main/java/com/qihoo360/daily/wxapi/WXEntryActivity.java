/*
 * Handles the WeChat app's answers: the launch intent in onCreate and later ones in onNewIntent. A
 * share answer becomes a success, cancel or failure toast. A login answer's auth code is exchanged
 * through WxLoginTask, and the result, a cancel or an error code goes to the callback taken from
 * LoginHelper. Every path ends in finish(), with no exit animation.
 */
package com.qihoo360.daily.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.daily.R;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.task.WxLoginTask;
import com.qihoo360.daily.util.LoginHelper;
import com.qihoo360.daily.util.ToastHelper;
import com.tencent.mm.WeChatApp;

/**
 * Receives the WeChat app's answer: a sign-in's auth code, which WxLoginTask turns into the stored
 * token and user for the waiting login callback, or a share's result, shown as a toast.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The answer arrives in the launch intent, so it is handled as soon as the activity is
        // created.
        handleAnswer(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, later getIntent() calls would still return the first answer.
        setIntent(intent);
        handleAnswer(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the exit animation, so this screen closes without any visible
        // transition.
        overridePendingTransition(0, 0);
    }

    private void handleAnswer(Intent intent) {
        // A null result means the intent carries no readable answer, so there is nothing to
        // report.
        WeChatApp.Answer answer = WeChatApp.readAnswer(intent);
        if (answer == null) {
            finish();
            return;
        }
        if (answer.type == WeChatApp.TYPE_SHARE) {
            // ERR_OK selects tip_share_success and ERR_USER_CANCEL selects tip_share_cancel; any
            // other code, including an unknown one, selects tip_share_fail.
            int msg = answer.errCode == WeChatApp.ERR_OK ? R.string.tip_share_success
                    : answer.errCode == WeChatApp.ERR_USER_CANCEL ? R.string.tip_share_cancel : R.string.tip_share_fail;
            // The application context is used because the toast can outlive this activity, which
            // finishes right after.
            ToastHelper.create(getApplicationContext()).showToast(msg);
            finish();
            return;
        }
        // The callback is fetched before the outcome is known, so every branch below reports to
        // the same one. When it is null the outcome is dropped, but the activity still finishes.
        final WXHelper.OnGetWeixinInfoCb callback = LoginHelper.takeWeixinCallback();
        if (answer.errCode == WeChatApp.ERR_OK) {
            new WxLoginTask(answer.code).start(new HttpCallback<WXUser, WXUser>() {
                @Override
                public void onNetRequest(int tag, WXUser user) {
                    if (callback != null) {
                        // A null user, or one whose errcode is not 0, counts as an error and is
                        // passed on as it is, possibly null.
                        if (user != null && user.getErrcode() == 0) {
                            callback.OnWeixinLoginSuccess(user);
                        } else {
                            callback.OnWeixinLoginError(user);
                        }
                    }
                    // In this branch the activity finishes only after the network answer arrives.
                    // Every other branch finishes at once.
                    finish();
                }
            }, new Void[0]);
        } else {
            if (callback != null) {
                if (answer.errCode == WeChatApp.ERR_USER_CANCEL) {
                    callback.OnWeixinLoginCancel();
                } else {
                    callback.OnWeixinLoginException(answer.errCode);
                }
            }
            finish();
        }
    }
}
