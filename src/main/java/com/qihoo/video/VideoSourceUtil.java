/*
 * Maps a site key to its source icon: every non-empty key gets the same drawable, and a null or
 * empty key gets -1.
 */
package com.qihoo.video;

import android.text.TextUtils;

import com.qihoo.mediaplayer.R;

public class VideoSourceUtil {
	/** The icon shown for a source site; one plain icon stands for every site. */
	public static int getVideoSourceResouceId(String siteKey) {
		return TextUtils.isEmpty(siteKey) ? -1 : R.drawable.video_source_icon;
	}
}
