/*
 * Parcelable value carrying the strings q and p plus a string array s; CREATOR rebuilds it and
 * plain accessors expose it.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Suggest implements Parcelable {
	public static final Parcelable.Creator<Suggest> CREATOR = new SuggestCreator();
	private String[] s;
	private String q;
	private String p;

	/**
	 * Reads the fields in exactly the order writeToParcel writes them, q, p, then s;
	 * createStringArray allocates a new array for s.
	 */
	public Suggest(Parcel source) {
		q = source.readString();
		p = source.readString();
		s = source.createStringArray();
	}

	public int describeContents() {
		return 0;
	}

	public String getP() {
		return p;
	}

	public String getQ() {
		return q;
	}

	public String[] getS() {
		return s;
	}

	public void setP(String p) {
		this.p = p;
	}

	public void setQ(String q) {
		this.q = q;
	}

	public void setS(String[] s) {
		this.s = s;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(q);
		dest.writeString(p);
		dest.writeStringArray(s);
	}
}
