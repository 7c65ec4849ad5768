/*
 * Holds one day's edition (a day string, a numeric id, one Music item, a list of ExtendInfo news
 * entries and a type string) and moves it across Android Parcels. A Parcel carries no field names,
 * so writeToParcel and the Parcel constructor must handle the five fields in the same order: day,
 * id, music, news, type. DailyInfoCreator routes unparceling to that constructor.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DailyInfo implements Parcelable {
    /**
     * Integer codes for the edition kinds; nothing in this class compares them with the String
     * type field.
     */
    public static final int TYPE_MORNING = 1;
    public static final int TYPE_NOON = 2;
    public static final int TYPE_NIGHT = 3;
    public static final int TYPE_MIDNIGHT = 4;

    public static final Parcelable.Creator<DailyInfo> CREATOR = new DailyInfoCreator();

    private String day;

    private long id;
    private Music music;
    private List<ExtendInfo> news;
    private String type;

    public DailyInfo() {

    }

    public DailyInfo(Parcel in) {
        day = in.readString();
        id = in.readLong();
        // readParcelable needs Music's class loader to resolve the concrete class that
        // writeParcelable recorded in the stream.
        music = in.readParcelable(Music.class.getClassLoader());
        // readTypedList fills an existing list, so it must not be null
        news = new ArrayList<ExtendInfo>();
        in.readTypedList(news, ExtendInfo.CREATOR);
        type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDay() {
        return day;
    }

    public long getId() {
        return id;
    }

    public Music getMusic() {
        return music;
    }

    public List<ExtendInfo> getNews() {
        return news;
    }

    public String getType() {
        return type;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public void setNews(List<ExtendInfo> news) {
        this.news = news;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(day);
        dest.writeLong(id);
        dest.writeParcelable(music, flags);
        dest.writeTypedList(news);
        dest.writeString(type);
    }
}
