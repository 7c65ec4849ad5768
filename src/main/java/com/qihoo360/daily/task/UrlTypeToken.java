package com.qihoo360.daily.task;

import com.google.gson.reflect.TypeToken;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.model.Url;

/**
 * Gson type token for a {@link Result} of {@link Url}.
 */
class UrlTypeToken extends TypeToken<Result<Url>> {
    /**
     * Held only to tie the token to its task; Gson reads the type from the superclass.
     */
    final com.qihoo360.daily.task.UrlTask task;

    UrlTypeToken(com.qihoo360.daily.task.UrlTask forumV12Task) {
        this.task = forumV12Task;
    }
}
