package com.qihoo.qplayer;

/**
 * Listener of the native player (stand-in, see QMediaPlayer). An error: what 0 is final, 1 a stream (I/O) error worth a reload, 2 a surface error.
 */
public interface OnErrorListener {
	boolean onError(QMediaPlayer player, int what, int extra, Object extras);
}
