/*
 * Factory behind Suggest.CREATOR: rebuilds a Suggest from a parcel and allocates Suggest arrays of
 * the requested size.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SuggestCreator implements Parcelable.Creator<Suggest> {
	public Suggest createFromParcel(Parcel parcel) {
		return new Suggest(parcel);
	}

	public Suggest[] newArray(int size) {
		return new Suggest[size];
	}
}
