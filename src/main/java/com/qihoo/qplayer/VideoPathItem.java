/*
 * An immutable pair that only code in this package can build, as VideoItem does when parsing; the
 * duration is 0 when the JSON gave none.
 */
package com.qihoo.qplayer;

/**
 * One section of a VideoItem: its URL and length in ms.
 */
public class VideoPathItem {
	private final String mPath;
	private final int mDuration;

	VideoPathItem(String path, int duration) {
		mPath = path;
		mDuration = duration;
	}

	public String getItemPath() {
		return mPath;
	}

	public int getItemDuration() {
		return mDuration;
	}
}
