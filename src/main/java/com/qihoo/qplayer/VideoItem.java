/*
 * Parses a JSON video description into its sections, request headers and m3u8 flag. All the
 * reading happens in create, and the getters return the parsed collections themselves.
 */
package com.qihoo.qplayer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A sectioned video read from JSON: {"items":[{"path":..,"duration":ms},..], "header":{name:value},
 * "m3u8":bool}. An m3u8 video has one playlist URL and no lengths.
 */
public class VideoItem {
	private final List<VideoPathItem> mItems = new ArrayList<VideoPathItem>();
	private final Map<String, String> mHeader = new HashMap<String, String>();
	private boolean mIsM3U8;

	public static VideoItem create(String json) throws Exception {
		JSONObject object = new JSONObject(json);
		VideoItem item = new VideoItem();
		JSONArray items = object.optJSONArray("items");
		// A missing items array gives a video with no sections rather than an error.
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject section = items.getJSONObject(i);
			// A section without a path throws, while a missing duration becomes 0.
			item.mItems.add(new VideoPathItem(section.getString("path"), section.optInt("duration")));
		}
		JSONObject header = object.optJSONObject("header");
		if (header != null) {
			Iterator<String> keys = header.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				item.mHeader.put(key, header.getString(key));
			}
		}
		// A missing m3u8 field counts as false.
		item.mIsM3U8 = object.optBoolean("m3u8");
		return item;
	}

	public List<VideoPathItem> getItems() {
		return mItems;
	}

	public Map<String, String> getHeader() {
		return mHeader;
	}

	public boolean isM3U8() {
		return mIsM3U8;
	}
}
