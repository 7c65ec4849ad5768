/*
 * Derives the url and the picture a share of an article carries from its NewsDetail. A null detail
 * gives null for both.
 */
package com.qihoo360.daily.util;

import android.text.TextUtils;

import com.qihoo360.daily.model.NewsContent;
import com.qihoo360.daily.model.NewsDetail;

import java.util.List;

/**
 * What a share of an article carries, taken from its detail.
 */
public class ArticleTextBuilder {

    /**
     * The article's short url, or its wap page when it has none.
     */
    public static String buildShareUrl(NewsDetail detail) {
        if (detail == null) {
            return null;
        }
        // An empty short url also falls back, for example "" with wap url w gives w.
        return TextUtils.isEmpty(detail.getShorturl()) ? detail.getWapurl() : detail.getShorturl();
    }

    /**
     * The first picture of the article body, or null without one.
     */
    public static String getFirstImageUrl(NewsDetail detail) {
        List<NewsContent> content = detail == null ? null : detail.getContent();
        if (content != null) {
            for (NewsContent item : content) {
                // Null entries, non-"img" entries and image entries with an empty value are
                // skipped; the first one that passes wins.
                if (item != null && "img".equals(item.getType()) && !TextUtils.isEmpty(item.getValue())) {
                    return item.getValue();
                }
            }
        }
        return null;
    }
}
