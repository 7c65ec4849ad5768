package com.qihoo.qplayer;

/**
 * Listener of the native player (stand-in, see QMediaPlayer). The picture size is known or changed.
 */
public interface OnVideoSizeChangedListener {
	void onVideoSizeChanged(QMediaPlayer player, int width, int height);
}
