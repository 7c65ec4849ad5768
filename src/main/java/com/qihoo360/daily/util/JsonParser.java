/*
 * Parses server JSON into app models with Gson, choosing Info or News by each item's topic_type: 1
 * or 2. Any other type makes parseBaseInfo return null and is skipped by parseNewsList.
 * parseNewsList also flattens items into display rows. An Info gives its own row, then its
 * extnews, then a synthetic News row when its v_t is 23. A News gives only its sub-news, the first
 * carrying the card header. Each row gets the channel id, a parent link where nested, a descending
 * synthetic timeOrder and remapped v_t codes. The Result carries errno, the flat list and the raw
 * top-level items.
 */
package com.qihoo360.daily.util;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.News;
import com.qihoo360.daily.model.Result;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class JsonParser {

    public static BaseInfo parseBaseInfo(String data) {
        JsonReader jsonreader = new JsonReader(new StringReader(data));
        JsonElement element = new com.google.gson.JsonParser().parse(jsonreader);
        // A missing topic_type or a non-object root throws rather than returning null.
        int type = element.getAsJsonObject().get("topic_type").getAsInt();
        BaseInfo newsContent=null;
        switch (type) {
            case 1:
                newsContent = Application.getGson().fromJson(element, Info.class);
                break;
            case 2:
                newsContent = Application.getGson().fromJson(element, News.class);
                break;
            default:
                break;
        }
        return newsContent;
    }

    public static Result<List<BaseInfo>> parseNewsList(String data, String channelId, long now, long last) {
        Result<List<BaseInfo>> result = new Result<List<BaseInfo>>();
        // 原始的结果列表
        List<BaseInfo> rawList = null;
        // 展开后的结果列表
        List<BaseInfo> list = null;
        JsonReader reader = new JsonReader(new StringReader(data));
        JsonObject topJsonObj = new com.google.gson.JsonParser().parse(reader).getAsJsonObject();
        // errno must be present. Its absence throws before any list is built.
        int errno = topJsonObj.get("errno").getAsInt();
        // 如果错误码不是零，直接返回
        result.errno = errno;
        // On a non-zero errno both lists stay null, so callers must check errno before using them.
        if (errno != 0) {
            result.list = list;
            result.rawList = rawList;
            return result;
        }
        rawList = new ArrayList<BaseInfo>();
        list = new ArrayList<BaseInfo>();
        JsonArray dataArray = topJsonObj.get("data").getAsJsonObject().getAsJsonArray("list");
        // The span for the fake times is the gap between now and last, capped at one hour.
        long newerTime = now - last;
        // 1小时
        if (newerTime > 1000 * 60 * 60L) {
            newerTime = 1000 * 60 * 60L;
        }
        for (int i = 0; i < dataArray.size(); i++) {
            JsonElement listJsonElement = dataArray.get(i);
            listJsonElement.toString();
            JsonObject listJsonObj = listJsonElement.getAsJsonObject();
            int type = listJsonObj.get("topic_type").getAsInt();
            // Runs for every item, even unknown types, moving now back by 1000 ms plus a random
            // share of up to twice span/count. Example: span 3,600,000 and 10 items give steps of
            // 1000 to 721,000 ms, averaging 361,000. The total shift then averages the span plus 1
            // s per item.
            now -= newerTime * 2 * Math.random() / (dataArray.size()) + 1000;
            switch (type) {
                case 1:
                    Info info = Application.getGson().fromJson(listJsonElement, Info.class);
                    // Every Info is a card header and shares its timeOrder with its extnews rows.
                    info.cardHeader = true;
                    info.setTimeOrder(now);
                    info.channelId = channelId;
                    rawList.add(info);
                    // The Info in rawList is the same object, so rawList also sees the remapped
                    // v_t.
                    if (info.v_t == 11) {
                        info.v_t = -6;
                    }
                    list.add(info);
                    //for extnews
                    List<Info> extnews = info.getExtnews();
                    if (extnews != null) {
                        for (int j = 0; j < extnews.size(); j++) {
                            Info news = extnews.get(j);
                            news.setTimeOrder(now);
                            news.channelId = channelId;
                            list.add(news);
                            // The checks run in order, so an extnews with v_t 11 becomes -7 and is
                            // not touched by the v_t 3 check.
                            if (news.v_t == 11) {
                                news.v_t = -7;
                            }
                            if (news.v_t == 3) {
                                news.v_t = -11;
                            }
                            news.parentInfo = info;
                        }
                    }
                    //insert a News card with the same tpcid
                    if (info.v_t == 23) {
                        // The extra row follows the Info's extnews rows. It is a bare News with
                        // v_t -5 and the Info's tpcid, and has no channel id or timeOrder.
                        News news2 = new News();
                        news2.v_t = -5;
                        news2.tpcid = info.tpcid;
                        list.add(news2);
                    }
                    break;
                case 2:
                    News news = Application.getGson().fromJson(listJsonElement, News.class);
                    news.timeOrder = now;
                    news.channelId = channelId;
                    // The News itself goes only into rawList. The display list receives its
                    // sub-news instead.
                    rawList.add(news);
                    List<News> subnews = news.news;
                    // Assumes every News carries a news array and every sub-news a pics array. A
                    // missing one throws.
                    for (int j = 0; j < subnews.size(); j++) {
                        News subNews = subnews.get(j);
                        subNews.setTimeOrder(now);
                        subNews.channelId = channelId;
                        // v_t is chosen by picture count: 0 pictures gives 1, exactly 3 gives -11,
                        // and any other count gives 2.
                        subNews.v_t = subNews.pics.length == 0 ? 1 : (subNews.pics.length == 3 ? -11 : 2);
                        subNews.tpcid = news.tpcid;
                        // 第一条设置特殊字段
                        if (j == 0) {
                            // Only the first sub-news becomes the card header and takes the
                            // parent's name. If the parent has a pic, this row becomes a big-image
                            // row with v_t -12, overriding the count-based value.
                            subNews.cardHeader = true;
                            subNews.name = news.name;
                            subNews.displayname = news.displayname;
                            if (!TextUtils.isEmpty(news.pic)) {
                                subNews.isBigImage = true;
                                subNews.pic = news.pic;
                                subNews.v_t = -12;
                            }
                        }
                        list.add(subNews);
                        subNews.parentInfo = news;
                    }
                    break;
                default:
                    break;
            }
        }
        result.list = list;
        result.rawList = rawList;
        return result;
    }
}
