/*
 * Lets controls start, pause, reset and seek the player, read its position and listen for finished
 * seeks; controllablePause is the pause a control asks for.
 */
package com.qihoo.qplayer.view;

import com.qihoo.qplayer.QihooMediaPlayer;

/**
 * The player as controls see it (QihooVideoView implements it).
 */
public interface IMediaPlayerController {
	void start();

	void controllablePause();

	boolean isPlaying();

	void reset();

	void seekTo(int msec);

	int getCurrentPosition();

	void setOnSeekCompleteListener(QihooMediaPlayer.OnSeekCompleteListener listener);
}
