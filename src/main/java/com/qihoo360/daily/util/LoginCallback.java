package com.qihoo360.daily.util;

/**
 * Told by LoginHelper about the sign-in it started (BaseDetailActivity.login(LoginCallback)).
 */
public interface LoginCallback {
}
