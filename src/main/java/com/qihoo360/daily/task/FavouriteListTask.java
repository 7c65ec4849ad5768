/*
 * Fetches the user's favourite list from the server and parses the JSON reply with Gson into a
 * Result holding FavouriteInfo entries. Any exception gives null.
 */
package com.qihoo360.daily.task;

import android.content.Context;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.FavouriteInfo;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.ApiUrls;

import java.net.URI;
import java.util.ArrayList;

public class FavouriteListTask extends BaseNetTask<String, Void, Result<ArrayList<FavouriteInfo>>> {

    private Context context;

    public FavouriteListTask(Context context) {
        this.context = context;
    }

    @Override
    protected Result<ArrayList<FavouriteInfo>> doInBackground(String... params) {
        return loadFavourites(params);
    }

    protected Result<ArrayList<FavouriteInfo>> loadFavourites(String... params) {
        String contentPtr = null;
        // Only the first argument is used, passed to buildCollectListUri as contentPtr. With no
        // arguments, contentPtr stays null.
        if (params != null && params.length >= 1) {
            contentPtr = params[0];
        }
        try {
            URI uri = ApiUrls.buildCollectListUri(context, contentPtr);
            String result = HttpUtils2.get(uri);
            Result<ArrayList<FavouriteInfo>> favouriteInfo =
                    Application.getGson().fromJson(result, new FavouriteListTypeToken(this).getType());
            return favouriteInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
