/*
 * Parcelable pair of an image URL string and a description string, so a banner can travel inside a
 * Bundle or Intent. CREATOR rebuilds it through the Parcel constructor.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Banner implements Parcelable {
    private String desc;
    private String imgurl;

    /**
     * The only constructor, so every instance starts from a Parcel. It reads imgurl and then desc,
     * the order writeToParcel writes them. Changing one side alone would swap the two strings on
     * arrival.
     */
    public Banner(Parcel in) {
        imgurl = in.readString();
        desc = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgurl);
        dest.writeString(desc);
    }

    public static final Parcelable.Creator<Banner> CREATOR
            = new Parcelable.Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel source) {
            return new Banner(source);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };
}
