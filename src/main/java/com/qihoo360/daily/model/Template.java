/*
 * Parcelable record of two names, an int code, a URL string and a loaded flag; the public
 * constructor leaves every field at its default for the setters to fill.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Template implements Parcelable {
	public static final Creator<Template> CREATOR = new TemplateCreator();
	private String f_name;
	private String f_url;
	private boolean isLoaded;
	private int t_code;
	private String t_name;

	public Template() {

	}

	/**
	 * The fields are read in the order writeToParcel writes them, t_name, t_code, f_name, f_url,
	 * then the flag, so both methods must change together.
	 */
	Template(Parcel parcel) {
		t_name = parcel.readString();
		t_code = parcel.readInt();
		f_name = parcel.readString();
		f_url = parcel.readString();
		// The flag arrives as a boxed Boolean from readValue, is turned into text and parsed back,
		// so true round-trips as "true" and then as true.
		isLoaded = Boolean.parseBoolean(parcel.readValue(Boolean.class.getClassLoader()).toString());
	}

	public int describeContents() {
		return 0;
	}

	public String getF_name() {
		return f_name;
	}

	public String getF_url() {
		return f_url;
	}

	public int getT_code() {
		return t_code;
	}

	public String getT_name() {
		return t_name;
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	public void setF_name(String f_name) {
		this.f_name = f_name;
	}

	public void setF_url(String f_url) {
		this.f_url = f_url;
	}

	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	public void setT_code(int t_code) {
		this.t_code = t_code;
	}

	public void setT_name(String t_name) {
		this.t_name = t_name;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(t_name);
		dest.writeInt(t_code);
		dest.writeString(f_name);
		dest.writeString(f_url);
		// writeValue tags the boxed flag with its type, which is why the constructor reads it back
		// with readValue.
		dest.writeValue(isLoaded);
	}
}
