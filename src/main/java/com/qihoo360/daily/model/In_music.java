/*
 * Describes a music entry (url, title, a long id and an int sort value) and moves it through
 * Parcels. writeToParcel writes url, title, music_id and customSort in that order, and the Parcel
 * constructor reads them back the same way.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

public class In_music implements Parcelable {
	private String url;
	private String title;
	private long music_id;
	private int customSort;
	public In_music() {

	}

	/**
	 * Each read must match the type of its write: music_id uses readLong to pair with writeLong,
	 * and reading it as an int would shift customSort.
	 */
	public In_music(Parcel in) {
		url = in.readString();
		title = in.readString();
		music_id = in.readLong();
		customSort = in.readInt();
	}

	public static final Creator<In_music> CREATOR = new Creator<In_music>() {
		@Override
		public In_music createFromParcel(Parcel in) {
			return new In_music(in);
		}

		@Override
		public In_music[] newArray(int size) {
			return new In_music[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(title);
		dest.writeLong(music_id);
		dest.writeInt(customSort);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getMusic_id() {
		return music_id;
	}

	public void setMusic_id(long music_id) {
		this.music_id = music_id;
	}

	public int getCustomSort() {
		return customSort;
	}

	public void setCustomSort(int customSort) {
		this.customSort = customSort;
	}
}
