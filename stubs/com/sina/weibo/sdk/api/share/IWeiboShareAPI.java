package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Weibo SDK's share entry point (a share service that can't be had here).
 */
public interface IWeiboShareAPI {

    boolean isWeiboAppInstalled();

    boolean registerApp();

    boolean sendRequest(Activity activity, SendMessageToWeiboRequest request);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
