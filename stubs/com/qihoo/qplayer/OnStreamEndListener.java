package com.qihoo.qplayer;

/**
 * Listener of the native player (stand-in, see QMediaPlayer). The whole stream has been read, so the next section can be prepared.
 */
public interface OnStreamEndListener {
	void onStreamEnd(QMediaPlayer player);
}
