/*
 * Supplies the User type to Gson for parsing profile responses.
 */
package com.qihoo360.daily.task;

import com.google.gson.reflect.TypeToken;
import com.qihoo360.daily.model.User;

class UserInfoTypeToken extends TypeToken<User> {

}
