/*
 * Supplies the WXUser type to Gson for parsing profile responses.
 */
package com.qihoo360.daily.task;

import com.google.gson.reflect.TypeToken;
import com.qihoo360.daily.wxapi.WXUser;

class WxUserTypeToken extends TypeToken<WXUser> {

}
