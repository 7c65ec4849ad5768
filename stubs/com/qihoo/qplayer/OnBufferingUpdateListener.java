package com.qihoo.qplayer;

/**
 * Listener of the native player (stand-in, see QMediaPlayer). Buffer fill level in percent (100: enough to play) of the given section.
 */
public interface OnBufferingUpdateListener {
	void onBufferingUpdate(QMediaPlayer player, int percent, int segmentIndex);
}
