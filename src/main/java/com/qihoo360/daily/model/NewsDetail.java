/*
 * Parcelable article detail: five strings followed by a typed list of NewsContent blocks. The
 * Parcel constructor mirrors writeToParcel field for field, and the body list is written and
 * rebuilt through NewsContent.CREATOR. Only source, tags and short link have setters; title, wap
 * link and content are fixed once set.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The data of a news detail answer: title, source, tags, short and wap links and the body blocks.
 * An empty content means the article is shown from its wap link.
 */
public class NewsDetail implements Parcelable {
    public static final Parcelable.Creator<NewsDetail> CREATOR = new Parcelable.Creator<NewsDetail>() {
        @Override
        public NewsDetail createFromParcel(Parcel in) {
            return new NewsDetail(in);
        }

        @Override
        public NewsDetail[] newArray(int size) {
            return new NewsDetail[size];
        }
    };

    private String title;
    private String source;
    private String newtags;
    private String shorturl;
    private String wapurl;
    private ArrayList<NewsContent> content;

    public NewsDetail() {
    }

    /**
     * The field order here must match writeToParcel exactly, with the list last; any mismatch
     * shifts every later field.
     */
    NewsDetail(Parcel in) {
        title = in.readString();
        source = in.readString();
        newtags = in.readString();
        shorturl = in.readString();
        wapurl = in.readString();
        // Uses NewsContent.CREATOR to rebuild each block. A null list written by writeTypedList
        // comes back as null, not as an empty list, so callers must check content for null as well
        // as for emptiness.
        content = in.createTypedArrayList(NewsContent.CREATOR);
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getNewtags() {
        return newtags;
    }

    public void setNewtags(String newtags) {
        this.newtags = newtags;
    }

    public String getShorturl() {
        return shorturl;
    }

    public void setShorturl(String shorturl) {
        this.shorturl = shorturl;
    }

    public String getWapurl() {
        return wapurl;
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller are seen by every holder of
     * this object.
     */
    public ArrayList<NewsContent> getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(source);
        dest.writeString(newtags);
        dest.writeString(shorturl);
        dest.writeString(wapurl);
        // Writes the length first and then each block through its own writeToParcel, which the
        // Parcel constructor reads back with createTypedArrayList.
        dest.writeTypedList(content);
    }
}
