/*
 * LocalVideoSource implements it for a single file; updateVideoLength replaces the lengths once
 * they have been measured.
 */
package com.qihoo.qplayer;

import java.util.List;
import java.util.Map;

/**
 * A video as QihooMediaPlayer plays it: the section URLs, their lengths in ms (empty when
 * unknown) and the request headers.
 */
public interface IVideoSource {
	Map<String, String> getHeader();

	List<String> getUrls();

	List<Integer> getVideoLength();

	void updateVideoLength(List<Integer> length);
}
