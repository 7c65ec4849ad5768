/*
 * Holds a boolean s, a string m and a string-to-string map d as public fields, and prints all
 * three in toString.
 */
package com.qihoo360.daily.model;

import java.util.Map;

public class SubscribeResult {

    public boolean s;
    public String m;

    public Map<String, String> d;

    @Override
    public String toString() {
        return "SubscribeResult{" +
                "s=" + s +
                ", m='" + m + '\'' +
                ", d=" + d +
                '}';
    }
}
