/*
 * Loads a page of topic cards for a category and returns them as a Result holding a TopicCard
 * list. loadCategories builds the URI from the page number and category key, fetches it and logs
 * the raw reply. It then hands the text to parseCategories, which parses it with Gson. Each step
 * catches its own exceptions, so any failure gives null.
 */
package com.qihoo360.daily.task;

import android.content.Context;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.model.TopicCard;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.ApiUrls;
import com.qihoo360.daily.util.DebugLog;

import java.net.URI;
import java.util.List;

public class GetCategoryListTask extends BaseNetTask<Void, Void, Result<List<TopicCard>>> {

    private Context context;
    private int page;
    private String categoryKey;

    public GetCategoryListTask(Context context, int page, String categoryKey) {
        super();
        this.context = context;
        this.page = page;
        this.categoryKey = categoryKey;
    }

    @Override
    protected Result<List<TopicCard>> doInBackground(Void... params) {
        return loadCategories(params);
    }

    /**
     * TopicCardListTypeToken keeps the List<TopicCard> element type for Gson. A parse error is
     * caught here and returns null.
     */
    private Result<List<TopicCard>> parseCategories(String result) {
        Result<List<TopicCard>> categories = null;
        try {
            categories = Application.getGson().fromJson(result,
                    new TopicCardListTypeToken(this).getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categories;
    }

    protected Result<List<TopicCard>> loadCategories(Void... params) {
        Result<List<TopicCard>> categories = null;
        try {
            URI requestUri = ApiUrls.buildCateListUri(context, this.page, this.categoryKey);
            String result = HttpUtils2.get(requestUri);
            DebugLog.log("GetCategoryListTask result： " + result);
            categories = parseCategories(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categories;
    }

}
