/*
 * Parcelable record carried as QdData's qd field: an int qd_type, imgurl and url strings, two
 * longs (showtime and servertime), and two more strings, mzclick_url and mzshow_url. writeToParcel
 * and the Parcel constructor handle these seven fields in one fixed order, so both must change
 * together.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Splash implements Parcelable {
    /**
     * Stays 0 when never set; its values are not interpreted here.
     */
    private int qd_type;
    private String imgurl;
    private String url;
    /**
     * Both longs default to 0; neither this class nor its parcel code fixes a unit.
     */
    private long showtime;
    private long servertime;
    private String mzclick_url;
    private String mzshow_url;

    Splash(Parcel in) {
        this.qd_type = in.readInt();
        this.imgurl = in.readString();
        this.url = in.readString();
        // The two longs sit between url and mzclick_url. Reading them as ints or out of order
        // shifts every later string.
        this.showtime = in.readLong();
        this.servertime = in.readLong();
        this.mzclick_url = in.readString();
        this.mzshow_url = in.readString();
    }

    public Splash() {
    }

    public static final Creator<Splash> CREATOR = new Creator<Splash>() {
        @Override
        public Splash createFromParcel(Parcel in) {
            return new Splash(in);
        }

        @Override
        public Splash[] newArray(int size) {
            return new Splash[size];
        }
    };

    public String getImgurl() {
        return imgurl;
    }

    public String getMzclick_url() {
        return mzclick_url;
    }

    public String getMzshow_url() {
        return mzshow_url;
    }

    public int getQd_type() {
        return qd_type;
    }

    public long getServertime() {
        return servertime;
    }


    public long getShowtime() {
        return showtime;
    }

    public String getUrl() {
        return url;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setMzclick_url(String mzclick_url) {
        this.mzclick_url = mzclick_url;
    }

    public void setMzshow_url(String mzshow_url) {
        this.mzshow_url = mzshow_url;
    }

    public void setQd_type(int qd_type) {
        this.qd_type = qd_type;
    }

    public void setServertime(long servertime) {
        this.servertime = servertime;
    }


    public void setShowtime(long showtime) {
        this.showtime = showtime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.qd_type);
        dest.writeString(this.imgurl);
        dest.writeString(this.url);
        dest.writeLong(this.showtime);
        dest.writeLong(this.servertime);
        dest.writeString(this.mzclick_url);
        dest.writeString(this.mzshow_url);
    }
}
