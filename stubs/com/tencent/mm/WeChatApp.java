package com.tencent.mm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Plain stand-in for the WeChat app (a sign-in and share service that can't be had here). It grants
 * and shares nothing by itself: a test or the start puts in the answer the app would give, with
 * {@link #setAuthAnswer(String)} (the auth code; "" = the user cancels; null = no WeChat app) and
 * {@link #setShareAnswer(Integer)} (0 shared, -2 cancelled, -4 failed; null = no WeChat app). Like
 * the app, it answers by starting this app's activity wxapi.WXEntryActivity, and
 * {@link #readAnswer(Intent)} reads that answer back.
 */
public class WeChatApp {

    public static final int TYPE_AUTH = 1;
    public static final int TYPE_SHARE = 2;
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    private static final String EXTRA_TYPE = "_wechat_type";
    private static final String EXTRA_ERR_CODE = "_wechat_errcode";
    private static final String EXTRA_CODE = "_wechat_code";
    private static final String EXTRA_STATE = "_wechat_state";

    private static String authAnswer;
    private static Integer shareAnswer;

    public static void setAuthAnswer(String code) {
        authAnswer = code;
    }

    public static void setShareAnswer(Integer errCode) {
        shareAnswer = errCode;
    }

    public static boolean isInstalled() {
        return authAnswer != null || shareAnswer != null;
    }

    /** Asks the app for an auth code; false when there is no app to ask. */
    public static boolean sendAuth(Context context, String state) {
        if (authAnswer == null) {
            return false;
        }
        Intent intent = entry(context, TYPE_AUTH);
        intent.putExtra(EXTRA_ERR_CODE, authAnswer.isEmpty() ? ERR_USER_CANCEL : ERR_OK);
        intent.putExtra(EXTRA_CODE, authAnswer);
        intent.putExtra(EXTRA_STATE, state);
        context.startActivity(intent);
        return true;
    }

    /** Hands a web page to the app, for a friend (timeline false) or the moments (true). */
    public static boolean sendShare(Context context, boolean timeline, String title, String summary, String url,
                                    Bitmap thumb) {
        // Only the stored code goes back; timeline, title, summary, url and thumb are ignored,
        // whereas WeChat shows the page to the user before answering.
        if (shareAnswer == null) {
            return false;
        }
        Intent intent = entry(context, TYPE_SHARE);
        intent.putExtra(EXTRA_ERR_CODE, shareAnswer.intValue());
        context.startActivity(intent);
        return true;
    }

    /** The app's answer in an intent it started, or null when the intent holds none. */
    public static Answer readAnswer(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
            return null;
        }
        Answer answer = new Answer();
        answer.type = intent.getIntExtra(EXTRA_TYPE, 0);
        answer.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
        answer.code = intent.getStringExtra(EXTRA_CODE);
        answer.state = intent.getStringExtra(EXTRA_STATE);
        return answer;
    }

    private static Intent entry(Context context, int type) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }

    public static class Answer {
        public int type;
        public int errCode;
        public String code;
        public String state;
    }
}
