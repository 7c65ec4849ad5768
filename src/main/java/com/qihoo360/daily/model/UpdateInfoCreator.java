/*
 * Factory behind UpdateInfo.CREATOR: hands the parcel to the UpdateInfo constructor and allocates
 * UpdateInfo arrays of the requested size.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

final class UpdateInfoCreator implements Parcelable.Creator<UpdateInfo> {
	public UpdateInfo createFromParcel(Parcel parcel) {
		return new UpdateInfo(parcel);
	}

	public UpdateInfo[] newArray(int size) {
		return new UpdateInfo[size];
	}
}
