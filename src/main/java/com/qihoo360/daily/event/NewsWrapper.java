/*
 * Holds one News object, set at construction and read back unchanged.
 */
package com.qihoo360.daily.event;

import com.qihoo360.daily.model.News;

public class NewsWrapper {
    private News news;

    public NewsWrapper (News news){
        this.news = news;
    }

    public News getNews() {
        return news;
    }
}
