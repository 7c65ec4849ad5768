/*
 * Receives the stored User read by UserInfoTask.loadUserInfo.
 */
package com.qihoo360.daily.task;

import com.qihoo360.daily.model.User;

public interface UserInfoListener {

    public void onGetedUserInfo(User user);
}
