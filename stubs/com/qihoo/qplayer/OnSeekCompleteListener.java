package com.qihoo.qplayer;

/**
 * Listener of the native player (stand-in, see QMediaPlayer). A seek has finished.
 */
public interface OnSeekCompleteListener {
	void onSeekComplete(QMediaPlayer player);
}
