/*
 * Data holder with public fields and no behaviour. A card can nest further News items in news, so
 * one object carries a whole card together with its rows; Flag holds only a label name.
 */
package com.qihoo360.daily.model;

import java.util.List;

/**
 * A topic (subscription) card and its news, as the topic endpoints send it. Fields are public and
 * keep the JSON names; pdate is epoch seconds as text. news holds the card's sub-items, which the
 * list parsers expand into rows.
 */
public class News extends BaseInfo {
    public String id;
    public String name;
    public String title;
    public String url;
    public String zm;
    public String pic;
    public String[] pics;
    public String pdate;
    public String source;
    public String read_num_str;
    public String icon;
    public int comment;
    public Flag flag;
    /**
     * Recursive: each entry is itself a News, so parsers walking a card read the same fields one
     * level down.
     */
    public List<News> news;
    public boolean isBigImage;

    /**
     * The tag shown on a news row.
     */
    public static class Flag {
        public String name;
    }
}
