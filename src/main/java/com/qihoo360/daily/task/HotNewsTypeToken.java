package com.qihoo360.daily.task;

import com.google.gson.reflect.TypeToken;
import com.qihoo360.daily.model.HotNews;

import java.util.List;

/**
 * Gson type token for a list of {@link HotNews}.
 */
class HotNewsTypeToken extends TypeToken<List<HotNews>> {
    /**
     * Held only to tie the token to its task; Gson reads the type from the superclass.
     */
    final HotNewsTask task;

    HotNewsTypeToken(HotNewsTask forumV12Task) {
        this.task = forumV12Task;
    }
}
