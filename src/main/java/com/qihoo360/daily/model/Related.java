/*
 * Adds ext and rank strings to Info, each with a getter and setter, and declares the Parcelable
 * interface.
 */
package com.qihoo360.daily.model;

import android.os.Parcelable;

public class Related extends Info implements Parcelable {
    private String ext;
    /**
     * Kept as a String, so any text ordering of ranks puts "10" before "9".
     */
    private String rank;

    public String getExt() {
        return ext;
    }

    public String getRank() {
        return rank;
    }


    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }


}
