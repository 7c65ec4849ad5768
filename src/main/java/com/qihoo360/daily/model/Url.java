/*
 * Holds one playable address read from the answer's data.
 */
package com.qihoo360.daily.model;

/**
 * The data of a music URL answer: the playable address.
 */
public class Url {
    private String url;

    public String getUrl() {
        return url;
    }
}
