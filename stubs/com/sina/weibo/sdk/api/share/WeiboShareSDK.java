package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Plain stand-in for the Weibo SDK's share service (a share service that can't be had here). It
 * shares nothing by itself: the "Weibo app" counts as installed only once a test or the start has
 * set the answer code with {@link #setAnswerCode(Integer)}. sendRequest then answers the way the
 * Weibo app does, by starting the app's activity that handles ACTION_SDK_REQ_ACTIVITY with the
 * code in the intent, which handleWeiboResponse hands to the Response.
 */
public class WeiboShareSDK {

    public static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    static final String EXTRA_TRANSACTION = "_weibo_transaction";

    private static Integer answerCode;

    /** Sets the answer of the stand-in Weibo app (0 shared, -2 cancelled, -4 failed); null = absent. */
    public static void setAnswerCode(Integer code) {
        answerCode = code;
    }

    /**
     * appKey and needDownloadWeibo are ignored here; in the Weibo SDK the key identifies the app
     * to Weibo, and the flag makes it offer a download when the Weibo app is missing.
     */
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey, boolean needDownloadWeibo) {
        return new StandInShareAPI(context);
    }

    static class StandInShareAPI implements IWeiboShareAPI {
        private final Context context;

        StandInShareAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            return answerCode != null;
        }

        @Override
        public boolean registerApp() {
            // Registers nothing, unlike the SDK; it only reports whether an answer code has been
            // set.
            return isWeiboAppInstalled();
        }

        @Override
        public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
            if (answerCode == null || activity == null || request == null) {
                return false;
            }
            Intent intent = new Intent(ACTION_SDK_REQ_ACTIVITY);
            intent.setPackage(activity.getPackageName());
            intent.putExtra(EXTRA_ERR_CODE, answerCode.intValue());
            intent.putExtra(EXTRA_TRANSACTION, request.transaction);
            activity.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -4);
            response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResponse(response);
            return true;
        }
    }
}
