/*
 * Holds one file path as its only URL, an empty header map, and a length list that starts empty
 * until measured lengths arrive.
 */
package com.qihoo.qplayer;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One local file, given as a path or a file: URI; its length is measured when it is prepared.
 */
public class LocalVideoSource implements IVideoSource {

	private List<String> mUrlList = new ArrayList<String>(1);
	private List<Integer> mLengthList = new ArrayList<Integer>(1);
	private Map<String, String> mHeaders = new HashMap<String, String>();

	public LocalVideoSource(String path) {
		mUrlList.add(path.startsWith("/") ? path : Uri.parse(path).getPath());
	}

	@Override
	public Map<String, String> getHeader() {
		return mHeaders;
	}

	@Override
	public List<String> getUrls() {
		return mUrlList;
	}

	@Override
	public List<Integer> getVideoLength() {
		return mLengthList;
	}

	@Override
	public void updateVideoLength(List<Integer> length) {
		// Null leaves the old lengths in place; otherwise the same list is refilled, so anyone
		// holding the returned list sees the new values.
		if (length != null) {
			mLengthList.clear();
			mLengthList.addAll(length);
		}
	}
}
