/*
 * Factory behind Template.CREATOR: calls the package-private Parcel constructor and allocates
 * Template arrays of the requested size.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TemplateCreator implements Parcelable.Creator<Template> {
	public Template createFromParcel(Parcel parcel) {
		return new Template(parcel);
	}

	public Template[] newArray(int size) {
		return new Template[size];
	}
}
