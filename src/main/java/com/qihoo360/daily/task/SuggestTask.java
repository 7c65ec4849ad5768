/*
 * Requests search suggestions for a keyword and parses them into a Suggest. The response comes
 * wrapped in parentheses, so the text between the first "(" and the first ")" is cut out before
 * Gson parses it.
 */
package com.qihoo360.daily.task;

import android.content.Context;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.Suggest;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.ApiUrls;

import java.lang.reflect.Type;
import java.net.URI;

public class SuggestTask extends BaseNetTask<Void, Void, Suggest> {

    private Context context;
    private String keyword;

    public SuggestTask(Context context, String keyword) {
        this.context = context;
        this.keyword = keyword;
    }

    @Override
    protected Suggest doInBackground(Void... params) {
        URI uri;
        try {
            uri = ApiUrls.buildSuggestUri(context, keyword);
            String resultString = HttpUtils2.get(uri);
            // For a body like cb({...}) this leaves {...}; a missing ")" makes substring throw,
            // which the catch turns into null.
            resultString = resultString.substring(resultString.indexOf("(") + 1,
                    resultString.indexOf(")"));
            Type type = new SuggestTypeToken().getType();
            Suggest suggest = Application.getGson().fromJson(resultString, type);
            if (suggest != null) {
                return suggest;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
