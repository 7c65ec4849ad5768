/*
 * Holds a favourite-state pair, an md5 string and an int stat, and carries it across Android
 * Parcels. writeToParcel and the Parcel constructor must handle the two fields in the same order.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FavorStatus implements Parcelable {

    private String md5;

    private int stat;

    /**
     * Reads md5 and then stat, matching the write order in writeToParcel; reordering either side
     * would swap or corrupt the values.
     */
    FavorStatus(Parcel in) {
        md5 = in.readString();
        stat = in.readInt();
    }

    public FavorStatus() {

    }

    public static final Creator<FavorStatus> CREATOR = new Creator<FavorStatus>() {
        @Override
        public FavorStatus createFromParcel(Parcel in) {
            return new FavorStatus(in);
        }

        @Override
        public FavorStatus[] newArray(int size) {
            return new FavorStatus[size];
        }
    };

    public String getMd5() {
        return md5;
    }

    public int getStat() {
        return stat;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(md5);
        dest.writeInt(stat);
    }
}
