/*
 * Gson fills this token answer by field name, so the underscored fields must keep the answer's
 * JSON key names exactly.
 */
package com.qihoo360.daily.wxapi;

/**
 * A wechat OAuth token answer (access_token, refresh_token, openid; errcode 0 on success).
 */
public class WXToken {
    private int errcode;
    private String access_token;
    private String refresh_token;
    private String openid;

    public int getErrcode() {
        return errcode;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }
}
