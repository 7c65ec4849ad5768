/*
 * Factory behind TopicListHead.CREATOR: rebuilds one instance through the Parcel constructor and
 * allocates arrays of the requested size.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TopicListHeadCreator implements
		Parcelable.Creator<TopicListHead> {
	public TopicListHead createFromParcel(Parcel parcel) {
		return new TopicListHead(parcel);
	}

	public TopicListHead[] newArray(int size) {
		return new TopicListHead[size];
	}
}
