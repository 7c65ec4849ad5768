/*
 * Carries an ad_JX_Enable string, a Splash and a NewsSuggest through an Android Parcel. The parcel
 * constructor reads them back in the same order that writeToParcel writes them: string, Splash,
 * NewsSuggest.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QdData implements Parcelable {

    private String ad_JX_Enable;

    private Splash qd;
    private NewsSuggest news_suggest;

    QdData(Parcel in) {
        this.ad_JX_Enable = in.readString();
        // readParcelable needs the nested type's class loader to find its CREATOR, and a null
        // written by writeParcelable comes back as null.
        this.qd = in.readParcelable(Splash.class.getClassLoader());
        this.news_suggest = in.readParcelable(NewsSuggest.class.getClassLoader());
    }

    public QdData() {
    }

    public static final Creator<QdData> CREATOR = new Creator<QdData>() {
        @Override
        public QdData createFromParcel(Parcel in) {
            return new QdData(in);
        }

        @Override
        public QdData[] newArray(int size) {
            return new QdData[size];
        }
    };

    /**
     * Only a getter exists for this field, so it is filled either by the parcel constructor or by
     * code outside this class.
     */
    public String getAd_JX_Enable() {
        return ad_JX_Enable;
    }

    public NewsSuggest getNews_suggest() {
        return news_suggest;
    }

    public Splash getQd() {
        return qd;
    }

    public void setNews_suggest(NewsSuggest news_suggest) {
        this.news_suggest = news_suggest;
    }

    public void setQd(Splash qd) {
        this.qd = qd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ad_JX_Enable);
        // Each nested object is written with its class name and its own contents, matching the
        // readParcelable calls in the constructor.
        dest.writeParcelable(qd, 0);
        dest.writeParcelable(news_suggest, 0);
    }

}
