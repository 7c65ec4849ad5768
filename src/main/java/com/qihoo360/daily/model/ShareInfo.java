/*
 * Immutable bundle of share parameters: every value is set once by the constructor and only read
 * afterwards.
 */
package com.qihoo360.daily.model;

/**
 * What a share sends: link, title, summary, image and whether the item is a deep-read article.
 */
public class ShareInfo {
    private String url;
    private String title;
    private String summary;
    private String imageUrl;
    /**
     * Untyped on purpose of the API shape: a reader of getExtra has to know which type the sharing
     * caller put here and cast it.
     */
    private Object extra;
    private boolean deepRead;

    public ShareInfo(String url, String title, String summary, String imageUrl, Object extra, boolean deepRead) {
        this.url = url;
        this.title = title;
        this.summary = summary;
        this.imageUrl = imageUrl;
        this.extra = extra;
        this.deepRead = deepRead;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Object getExtra() {
        return extra;
    }

    public boolean isDeepRead() {
        return deepRead;
    }
}
