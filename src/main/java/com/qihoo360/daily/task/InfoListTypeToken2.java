package com.qihoo360.daily.task;

import com.google.gson.reflect.TypeToken;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.Result;

import java.util.ArrayList;

/**
 * Gson type token for a {@link Result} holding a list of {@link Info}.
 */
class InfoListTypeToken2 extends TypeToken<Result<ArrayList<Info>>> {
    /**
     * Held only to tie the token to its task; Gson reads the type from the superclass.
     */
    final com.qihoo360.daily.task.InfoListTask task;

    InfoListTypeToken2(com.qihoo360.daily.task.InfoListTask forumV12Task) {
        this.task = forumV12Task;
    }
}
