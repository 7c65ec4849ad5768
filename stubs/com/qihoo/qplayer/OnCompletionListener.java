package com.qihoo.qplayer;

/**
 * Listener of the native player (stand-in, see QMediaPlayer). Playback reached the end.
 */
public interface OnCompletionListener {
	void onCompletion(QMediaPlayer player);
}
