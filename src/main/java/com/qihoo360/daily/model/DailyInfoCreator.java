/*
 * Lets the Android Parcel framework rebuild DailyInfo objects, sending each one to the
 * DailyInfo(Parcel) constructor and allocating typed arrays.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

final class DailyInfoCreator implements Parcelable.Creator<DailyInfo> {
    @Override
    public DailyInfo createFromParcel(Parcel inParcel) {
        return new DailyInfo(inParcel);
    }

    @Override
    public DailyInfo[] newArray(int size) {
        return new DailyInfo[size];
    }
}
