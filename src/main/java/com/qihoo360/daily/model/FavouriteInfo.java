/*
 * Extends Info with a favourite's position and creation time, parcels both after Info's own
 * fields, and turns the creation time into a date-only string for display.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.qihoo360.daily.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FavouriteInfo extends Info implements Parcelable {
    private String create_time;
    private String pos;

    public FavouriteInfo() {

    }

    /**
     * super(in) must read first because writeToParcel writes Info's fields before pos and
     * create_time; the two extras then follow in that same order.
     */
    public FavouriteInfo(Parcel in) {
        super(in);
        pos = in.readString();
        create_time = in.readString();
    }

    public static final Creator<FavouriteInfo> CREATOR = new Creator<FavouriteInfo>() {
        @Override
        public FavouriteInfo createFromParcel(Parcel in) {
            return new FavouriteInfo(in);
        }

        @Override
        public FavouriteInfo[] newArray(int size) {
            return new FavouriteInfo[size];
        }
    };

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Returns null for a null or empty create_time. When CommonUtils.isNumeric accepts the value,
     * it is formatted as yyyy-MM-dd in the device's default time zone. Otherwise the trimmed text
     * up to the first space is kept, so a value "D T" yields "D".
     */
    public String getFavoTime() {
        String date = null;
        if (!TextUtils.isEmpty(create_time)) {
            // a numeric value is a unix timestamp in seconds
            if (CommonUtils.isNumeric(create_time)) {
                // Appending "000" turns seconds into milliseconds as text, so "15" becomes 15000,
                // with no arithmetic needed.
                long timeStamp = Long.valueOf(create_time + "000");
                Date d = new Date(timeStamp);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                date = format.format(d);
            } else {
                date = create_time.trim();
                String[] time = date.split(" ");
                if (time.length != 0) {
                    date = time[0];
                }
            }
        }
        return date;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(pos);
        dest.writeString(create_time);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
