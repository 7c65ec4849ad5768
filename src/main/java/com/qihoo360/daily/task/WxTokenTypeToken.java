/*
 * Supplies the WXToken type to Gson for parsing token responses.
 */
package com.qihoo360.daily.task;

import com.google.gson.reflect.TypeToken;
import com.qihoo360.daily.wxapi.WXToken;

class WxTokenTypeToken extends TypeToken<WXToken> {

}
