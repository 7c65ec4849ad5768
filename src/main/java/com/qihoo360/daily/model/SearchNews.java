/*
 * Holds one search hit (domain, image url, m, a long pdate, summary, title, url and a keyword
 * array) as a Parcelable. writeToParcel emits the seven single fields and then the array, and the
 * Parcel constructor reads them back in exactly that order. Adding or reordering a field means
 * changing both places together; otherwise values shift into the wrong fields on the reading side.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchNews implements Parcelable {

    private String domain;
    private String imgUrl;
    private String m;
    /**
     * Reads 0 when never set; no time unit is fixed here.
     */
    private long pdate;
    private String summary;
    private String title;
    private String url;
    private String[] kws;

    SearchNews(Parcel in) {
        this.domain = in.readString();
        this.imgUrl = in.readString();
        this.m = in.readString();
        this.pdate = in.readLong();
        this.summary = in.readString();
        this.title = in.readString();
        this.url = in.readString();

        // Pairs with writeStringArray: a null kws is written as length -1 and comes back null, and
        // an empty array comes back empty.
        this.kws = in.createStringArray();
    }

    public SearchNews() {
    }

    public static final Creator<SearchNews> CREATOR = new Creator<SearchNews>() {
        @Override
        public SearchNews createFromParcel(Parcel in) {
            return new SearchNews(in);
        }

        @Override
        public SearchNews[] newArray(int size) {
            return new SearchNews[size];
        }
    };

    public String getDomain() {
        return domain;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getM() {
        return m;
    }

    public long getPdate() {
        return pdate;
    }


    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the stored array itself, so a caller's edits change this object.
     */
    public String[] getKws() {
        return kws;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setM(String m) {
        this.m = m;
    }

    public void setPdate(long pdate) {
        this.pdate = pdate;
    }


    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setKws(String[] kws) {
        this.kws = kws;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.domain);
        dest.writeString(this.imgUrl);
        dest.writeString(this.m);
        // Must stay in the same position as readLong in the constructor; a mismatch desynchronises
        // every field after it.
        dest.writeLong(this.pdate);
        dest.writeString(this.summary);
        dest.writeString(this.title);
        dest.writeString(this.url);

        dest.writeStringArray(this.kws);
    }
}
