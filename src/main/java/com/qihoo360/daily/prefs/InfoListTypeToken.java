/*
 * Gson type token for ArrayList<Info>, used when AppPrefs parses the stored push news.
 */
package com.qihoo360.daily.prefs;

import com.qihoo360.daily.model.Info;

import java.util.ArrayList;

final class InfoListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<Info>> {
}
