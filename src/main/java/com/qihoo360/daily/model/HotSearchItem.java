/*
 * Carries a hot search entry (word, query url, query key and an int label) between components as a
 * Parcelable. The Parcel constructor and writeToParcel share one field order: the three strings
 * first and the int last.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HotSearchItem implements Parcelable {
    private String hot_word;
    private String query_url;
    private String query_key;

    public int getHot_label() {
        return hot_label;
    }

    public void setHot_label(int hot_label) {
        this.hot_label = hot_label;
    }

    /**
     * Declared after its accessors, yet parceled last, after the three strings.
     */
    private int hot_label;

    /**
     * This is the only declared constructor and it is package-private, so code outside this
     * package gets instances through CREATOR; its reads follow writeToParcel's order exactly.
     */
    HotSearchItem(Parcel in) {
        hot_word = in.readString();
        query_url = in.readString();
        query_key = in.readString();
        hot_label = in.readInt();
    }

    public static final Creator<HotSearchItem> CREATOR = new Creator<HotSearchItem>() {
        @Override
        public HotSearchItem createFromParcel(Parcel in) {
            return new HotSearchItem(in);
        }

        @Override
        public HotSearchItem[] newArray(int size) {
            return new HotSearchItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hot_word);
        dest.writeString(query_url);
        dest.writeString(query_key);
        dest.writeInt(hot_label);
    }

    public String getHot_word() {
        return hot_word;
    }

    public String getQuery_url() {
        return query_url;
    }

    public String getQuery_key() {
        return query_key;
    }

    public void setHot_word(String hot_word) {
        this.hot_word = hot_word;
    }

    public void setQuery_url(String query_url) {
        this.query_url = query_url;
    }

    public void setQuery_key(String query_key) {
        this.query_key = query_key;
    }
}
