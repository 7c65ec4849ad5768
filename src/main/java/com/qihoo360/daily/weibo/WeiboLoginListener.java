/*
 * Callbacks for the end of a Weibo login. On error, the User passed is null.
 */
package com.qihoo360.daily.weibo;

import com.qihoo360.daily.model.User;

public interface WeiboLoginListener {
    void OnWeiboLoginSuccess(User current);

    void OnWeiboLoginError(User current);
}
