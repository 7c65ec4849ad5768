package com.sina.weibo.sdk.api.share;

import android.graphics.Bitmap;

/**
 * Stand-in for the Weibo SDK's share request (a share service that can't be had here): the text,
 * link and thumbnail handed to the Weibo app.
 */
public class SendMessageToWeiboRequest {

    public String transaction;
    public String text;
    public String url;
    public Bitmap thumb;
}
