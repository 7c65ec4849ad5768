/*
 * Fetches a user profile for a user id and token, stores the raw JSON in preferences, and parses
 * it into a User. The static loadUserInfo path instead reads the stored user with no network call
 * and passes it to a listener.
 */
package com.qihoo360.daily.task;

import android.content.Context;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.User;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.util.ApiUrls;

import java.lang.reflect.Type;
import java.net.URI;

public class UserInfoTask extends BaseNetTask<Void, Void, User> {
    private static final String TAG = UserInfoTask.class.getSimpleName();
    private String userId;
    private String token;
    private Context context;

    public UserInfoTask(Context context, String userId, String token) {
        this.userId = userId;
        this.token = token;
        this.context = context;
    }

    private static User getUser(Context context) {
        User user = AppPrefs.getUser(context);
        return user;
    }

    /**
     * The listener is called on the calling thread, before this method returns.
     */
    public static void loadUserInfo(Context context, UserInfoListener listener) {
        User user = getUser(context);
        if (listener != null) {
            listener.onGetedUserInfo(user);
        }
    }

    private void saveUserInfo(String json) {
        AppPrefs.saveUser(context, json);
    }

    @Override
    protected User doInBackground(Void... params) {
        try {
            URI uri = ApiUrls.buildWeiboUserUri(userId, token);
            String json = HttpUtils2.get(uri);
            // The response is saved before parsing, so a reply that fails to parse still replaces
            // the stored user JSON.
            if (json != null) {
                saveUserInfo(json);
            }

            Type type = new UserInfoTypeToken().getType();
            User user = Application.getGson()
                    .fromJson(json, type);
            if (user != null) {
                return user;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the request or the parse fails.
        return null;
    }

}
