/*
 * Plain holder for digg and bury values as strings plus an int dingType. It is not Parcelable and
 * has only the default constructor, so dingType starts at 0.
 */
package com.qihoo360.daily.model;

public class DingCai {
    private String digg;
    private String bury;
    private int dingType;

    public String getBury() {
        return bury;
    }

    public String getDigg() {
        return digg;
    }

    public int getDingType() {
        return dingType;
    }

    public void setBury(String bury) {
        this.bury = bury;
    }

    public void setDigg(String digg) {
        this.digg = digg;
    }

    public void setDingType(int dingType) {
        this.dingType = dingType;
    }
}
