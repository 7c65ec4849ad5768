/*
 * Gson type token for ArrayList<FavouriteInfo>, used when AppPrefs parses the stored favourites.
 */
package com.qihoo360.daily.prefs;

import com.qihoo360.daily.model.FavouriteInfo;

import java.util.ArrayList;

final class FavouriteListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<FavouriteInfo>> {
}
