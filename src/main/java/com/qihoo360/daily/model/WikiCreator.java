/*
 * Android Parcel creator for Wiki; it sits in the same package so it can call Wiki's
 * package-private Parcel constructor.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

final class WikiCreator implements Parcelable.Creator<Wiki> {
    @Override
    public Wiki createFromParcel(Parcel inParcel) {
        return new Wiki(inParcel);
    }

    @Override
    public Wiki[] newArray(int size) {
        return new Wiki[size];
    }
}
