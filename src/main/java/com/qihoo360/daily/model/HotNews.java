/*
 * Carries only a title, which the search screen uses as the words to search.
 */
package com.qihoo360.daily.model;

/**
 * One entry of the hot-news list.
 */
public class HotNews {
    private String title;

    public String getTitle() {
        return title;
    }
}
