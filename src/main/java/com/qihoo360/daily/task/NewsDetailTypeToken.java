package com.qihoo360.daily.task;

import com.google.gson.reflect.TypeToken;
import com.qihoo360.daily.model.NewsDetail;
import com.qihoo360.daily.model.ResponseBean;

/**
 * Gson type token for a {@link ResponseBean} of {@link NewsDetail}.
 */
class NewsDetailTypeToken extends TypeToken<ResponseBean<NewsDetail>> {
    /**
     * Held only to tie the token to its task; Gson reads the type from the superclass.
     */
    final com.qihoo360.daily.task.NewsDetailTask task;

    NewsDetailTypeToken(NewsDetailTask forumV12Task) {
        this.task = forumV12Task;
    }
}
