/*
 * Carries the full type Result<ArrayList<FavouriteInfo>> so that Gson builds the list elements as
 * FavouriteInfo objects for FavouriteListTask. The owner field is only stored.
 */
package com.qihoo360.daily.task;

import com.google.gson.reflect.TypeToken;
import com.qihoo360.daily.model.FavouriteInfo;
import com.qihoo360.daily.model.Result;

import java.util.ArrayList;

class FavouriteListTypeToken extends TypeToken<Result<ArrayList<FavouriteInfo>>> {
    final FavouriteListTask owner;
    FavouriteListTypeToken(FavouriteListTask owner) { this.owner = owner; }
}
