/*
 * Gson type token for User, used by AppPrefs.getUser to parse the stored user JSON.
 */
package com.qihoo360.daily.prefs;

import com.qihoo360.daily.model.User;

final class UserTypeToken extends com.google.gson.reflect.TypeToken<User> {
}
