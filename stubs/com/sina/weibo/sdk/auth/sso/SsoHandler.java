package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Plain stand-in for the Weibo SDK's single sign-on (a sign-in service that can't be had here). It
 * grants nothing by itself: the "Weibo app" counts as installed only once a test or the start has
 * put an answer in with {@link #setAnswer(Bundle)} (the Bundle the sign-in would hand back: "uid",
 * "access_token", "expires_in" in seconds). {@link #authorizeClientSso} then hands that answer to
 * the listener, or calls onCancel when the answer is an empty Bundle.
 */
public class SsoHandler {

    private static Bundle answer;

    private final Activity activity;
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    /** Sets the answer of the stand-in sign-in; null means "no Weibo app on this device". */
    public static void setAnswer(Bundle bundle) {
        answer = bundle;
    }

    public boolean isWeiboAppInstalled() {
        return answer != null;
    }

    /**
     * Starts no activity and never calls onWeiboException, unlike the SDK, which opens the Weibo
     * app and reports errors through that callback.
     */
    public void authorizeClientSso(WeiboAuthListener listener) {
        if (listener == null) {
            return;
        }
        if (answer == null || answer.isEmpty()) {
            listener.onCancel();
        } else {
            listener.onComplete(new Bundle(answer));
        }
    }

    /** The stand-in answers at once in authorizeClientSso, so no activity result is pending. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
