/*
 * Wraps a single live-stream url as a video source: one url, or none if the url is null or empty,
 * with no lengths and an empty header map.
 */
package com.qihoo.qplayer;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveVideoSource implements IVideoSource {

	private List<String> mUrlList;
	private List<Integer> mLengthList;
	private Map<String, String> mHeaders;

	public LiveVideoSource(String url) {
		if (!TextUtils.isEmpty(url)) {
			mUrlList = new ArrayList<String>();
			mUrlList.add(url);
		} else {
			mUrlList = new ArrayList<String>(0);
		}

		mLengthList = new ArrayList<Integer>(0);
		mHeaders = new HashMap<String, String>();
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

	/**
	 * Does nothing, so getVideoLength stays empty for this source.
	 */
	@Override
	public void updateVideoLength(List<Integer> length) {
		
	}

}
