/*
 * Android Parcel creator for ExtendInfo: createFromParcel calls the ExtendInfo(Parcel)
 * constructor, which also restores the inherited Info fields.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ExtendInfoCreator implements Parcelable.Creator<ExtendInfo> {
    @Override
    public ExtendInfo createFromParcel(Parcel inParcel) {
        return new ExtendInfo(inParcel);
    }

    @Override
    public ExtendInfo[] newArray(int size) {
        return new ExtendInfo[size];
    }
}
