package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Weibo SDK's error type (a sign-in service that can't be had here).
 */
public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
