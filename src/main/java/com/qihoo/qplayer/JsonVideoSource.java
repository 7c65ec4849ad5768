/*
 * Builds a video source from a response string by parsing it with VideoItem.create, then copying
 * each item's path into the url list and, unless the item is M3U8, each duration into the length
 * list. A null or item-less parse result gives empty lists and an empty header map rather than
 * nulls.
 */
package com.qihoo.qplayer;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonVideoSource implements IVideoSource {

	private List<String> mUrlList;
	private List<Integer> mLengthList;
	private Map<String, String> mHeaders;

	public JsonVideoSource(String response) throws Exception {

		Log.i("jy", response);
		VideoItem item = VideoItem.create(response);
		if (item == null || item.getItems().size() <= 0) {
			mUrlList = new ArrayList<String>(0);
			mLengthList = new ArrayList<Integer>(0);
			mHeaders = new HashMap<String, String>();
			return;
		}
		List<VideoPathItem> items = item.getItems();
		int size = items.size();
		mUrlList = new ArrayList<String>(size);
		mLengthList = new ArrayList<Integer>(size);
		mHeaders = item.getHeader();
		for (int j = 0; j < size; j++) {
			mUrlList.add(items.get(j).getItemPath());
			// For M3U8 the length list stays empty, so it is not index-aligned with the urls until
			// updateVideoLength fills it.
			if (!item.isM3U8()) {
				mLengthList.add(Integer.valueOf(items.get(j).getItemDuration()));
			}
		}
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
		// A null argument keeps the current lengths; otherwise the list is replaced in place.
		if (length != null) {
			mLengthList.clear();
			mLengthList.addAll(length);
		}
	}

}
