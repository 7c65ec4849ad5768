/*
 * Parcelable value of one article block with three string fields, read only through getters. The
 * Parcel constructor and writeToParcel must move the fields in the same order.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One block of an article body: its type (text, img, ...), an optional subtype and the value
 * (the text, or the image URL).
 */
public class NewsContent implements Parcelable {
    public static final Parcelable.Creator<NewsContent> CREATOR = new Parcelable.Creator<NewsContent>() {
        @Override
        public NewsContent createFromParcel(Parcel in) {
            return new NewsContent(in);
        }

        @Override
        public NewsContent[] newArray(int size) {
            return new NewsContent[size];
        }
    };

    private String type;
    private String subtype;
    private String value;

    public NewsContent() {
    }

    /**
     * Reads type, subtype, value in exactly the order writeToParcel writes them; swapping one side
     * only would silently mix the fields. Package-private, so outside this package instances come
     * from the CREATOR or the no-arg constructor.
     */
    NewsContent(Parcel in) {
        type = in.readString();
        subtype = in.readString();
        value = in.readString();
    }

    /**
     * There are no setters, so after construction the three values never change through this
     * class's API.
     */
    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(subtype);
        dest.writeString(value);
    }
}
