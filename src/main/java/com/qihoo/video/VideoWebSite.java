/*
 * Keeps its own list of the given sources plus the index of the selected one; the index is stored
 * as given and only range-checked when the selected source is read.
 */
package com.qihoo.video;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The sources (sites and qualities) a video can be played from, one of them selected.
 */
public class VideoWebSite implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<WebsiteInfo> mWebsites = new ArrayList<WebsiteInfo>();
	private int mSelectedIndex;

	public VideoWebSite(Collection<WebsiteInfo> websites, int selectedIndex) {
		// Copies the entries, so later changes to the caller's collection don't reach this list.
		mWebsites.addAll(websites);
		mSelectedIndex = selectedIndex;
	}

	public WebsiteInfo getSelectedWebsiteInfo() {
		// Any out-of-range index, such as -1 or any index on an empty list, gives null instead of
		// throwing.
		return mSelectedIndex >= 0 && mSelectedIndex < mWebsites.size() ? mWebsites.get(mSelectedIndex) : null;
	}

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	public Collection<WebsiteInfo> getWebsites() {
		// Hands out the internal list itself, not a copy.
		return mWebsites;
	}

	public int getCount() {
		return mWebsites.size();
	}
}
