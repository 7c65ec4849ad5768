package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's share answer (a share service that can't be had here): errCode 0 =
 * shared, -2 = cancelled, -4 = failed.
 */
public class BaseResponse {

    public int errCode;
    public String errMsg;
    public String transaction;
}
