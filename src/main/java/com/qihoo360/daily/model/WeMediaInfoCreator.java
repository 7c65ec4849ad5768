/*
 * Factory behind WeMediaInfo.CREATOR: rebuilds an instance through the Parcel constructor and
 * allocates WeMediaInfo arrays of the requested size.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

final class WeMediaInfoCreator implements Parcelable.Creator<WeMediaInfo> {
	public WeMediaInfo createFromParcel(Parcel parcel) {
		return new WeMediaInfo(parcel);
	}

	public WeMediaInfo[] newArray(int size) {
		return new WeMediaInfo[size];
	}
}
