/*
 * Info subtype that adds four media strings. Its parcel form is the Info data followed by
 * user_name and user_img, while m_type and slogen live only in memory through their accessors.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WeMediaInfo extends Info {
    public static final Parcelable.Creator<WeMediaInfo> CREATOR = new WeMediaInfoCreator();
    private String m_type;
    private String slogen;
    private String user_img;
    private String user_name;

    public WeMediaInfo() {

    }

    /**
     * super(parcel) must run first so that Info consumes its own values before user_name and
     * user_img are read, mirroring writeToParcel.
     */
    public WeMediaInfo(Parcel parcel) {
        super(parcel);
        user_name = parcel.readString();
        user_img = parcel.readString();
    }

    public int describeContents() {
        return 0;
    }

    public String getM_type() {
        return m_type;
    }

    public String getSlogen() {
        return slogen;
    }

    public String getUser_img() {
        return user_img;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setM_type(String m_type) {
        this.m_type = m_type;
    }

    public void setSlogen(String slogen) {
        this.slogen = slogen;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // The superclass writes first, and the two strings after it must stay in the order the
        // Parcel constructor reads them.
        super.writeToParcel(parcel, flags);
        parcel.writeString(user_name);
        parcel.writeString(user_img);
    }

}
