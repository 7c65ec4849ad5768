/*
 * Holds a name and a large avatar address; field names follow the JSON keys.
 */
package com.qihoo360.daily.model;

/**
 * The signed-in weibo user, read from the weibo user JSON that AppPrefs keeps.
 */
public class User {
    private String name;
    private String avatar_large;

    public String getName() {
        return name;
    }

    public String getAvatar_large() {
        return avatar_large;
    }
}
