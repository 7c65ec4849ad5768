package com.qihoo.qplayer;

/**
 * Listener of the native player (stand-in, see QMediaPlayer). The source is ready to start.
 */
public interface OnPreparedListener {
	void onPrepared(QMediaPlayer player);
}
