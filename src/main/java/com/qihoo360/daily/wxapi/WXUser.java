/*
 * Gson fills this user-info answer by field name. An errcode missing from the JSON stays 0.
 */
package com.qihoo360.daily.wxapi;

/**
 * A wechat user-info answer: nickname and avatar URL (errcode 0 on success).
 */
public class WXUser {
    private int errcode;
    private String nickname;
    private String headimgurl;

    public int getErrcode() {
        return errcode;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
