/*
 * Holds the music player cache path under the daily cache dir and extracts the text between a
 * marker and the next closing marker.
 */
package com.qihoo360.daily.util;

import java.io.File;

public class MusicCacheHelper {

	public static final String cacheDir = CommonUtils.getDailyCacheDir()+"MusicPlayer"+File.separator+"cache";

	/**
	 * e.g. ("a[b]c", "[", "]") gives "b".
	 */
	public static String substringBetween(String str, String open, String close){
	    int start = str.indexOf(open) + open.length();
	    return  str.substring(start, str.indexOf(close, start));
	}
}
