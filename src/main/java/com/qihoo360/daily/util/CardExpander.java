/*
 * Flattens a feed list into display rows, where each topic_type 1 or 2 entry becomes a header row
 * followed by its child items. The v_t view-type codes are rewritten in place on the same objects,
 * so the caller's entries change too. Entries of any other topic_type are dropped, and each child
 * gets parentInfo pointing to its source entry.
 */
package com.qihoo360.daily.util;

import android.text.TextUtils;

import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.News;

import java.util.ArrayList;
import java.util.List;

public class CardExpander {

    public static List<BaseInfo> expandCards(List<BaseInfo> list) {
        List<BaseInfo> result = new ArrayList<BaseInfo>();
        for (BaseInfo info : list) {
            switch (info.topic_type) {
                case 1: {
                    Info h = (Info) info;
                    h.cardHeader = true;
                    result.add(h);
                    // h was already added, but it is the same object, so the row sees the new
                    // code; header 11 becomes -6, while child 11 becomes -7 and child 3 becomes
                    // -11.
                    if (h.v_t == 11) {
                        h.v_t = -6;
                    }
                    List<Info> infoList = ((Info) info).getExtnews();
                    if (infoList != null) {
                        for (int i = 0; i < infoList.size(); i++) {
                            Info in = infoList.get(i);
                            result.add(in);
                            if (in.v_t == 11) {
                                in.v_t = -7;
                            }
                            if (in.v_t == 3) {
                                in.v_t = -11;
                            }
                            in.parentInfo = info;
                        }
                    }
                    // A type 23 header gets an extra News row after all its children, carrying
                    // only v_t -5 and the topic's tpcid.
                    if (h.v_t == 23){
                        News channelNews = new News();
                        channelNews.v_t = -5;
                        channelNews.tpcid = h.tpcid;
                        result.add(channelNews);
                    }
                    break;
                }

                case 2: {
                    News group = (News) info;
                    List<News> newses = group.news;
                    for (int i = 0; i < newses.size(); i++) {
                        News news = newses.get(i);
                        news.tpcid = group.tpcid;
                        // Row type comes from the picture count: none gives 1, exactly three gives
                        // -11, any other count gives 2, so one picture yields 2; group.news and
                        // each pics array must be non-null.
                        news.v_t = news.pics.length == 0 ? 1 : news.pics.length == 3 ? -11 : 2;
                        // Only the first item becomes the header and takes the group's names; a
                        // non-empty group pic turns it into a big-image row with code -12.
                        if (i == 0) {
                            news.cardHeader = true;
                            news.name = group.name;
                            news.displayname = group.displayname;
                            if(!TextUtils.isEmpty(group.pic)){
                                news.isBigImage = true;
                                news.pic = group.pic;
                                news.v_t = -12;
                            }
                        }
                        result.add(news);
                        news.parentInfo = group;
                    }
                    break;
                }
            }
        }
        return result;
    }
}
