/*
 * The view calls these as playback moves on. setMediaPlayer hands over the player to drive, the
 * progress, buffer and error calls keep the controls current, and show, hide and the prepare-view
 * calls switch what they display.
 */
package com.qihoo.qplayer.view;

/**
 * Player controls as the video view drives them: shown over a QihooVideoView and told its
 * duration, position, buffer and errors.
 */
public interface IVideoViewController {
	void hide();

	void show();

	void onDestroy();

	void pause();

	void start();

	void setDuration(int playDuration);

	void setMediaPlayer(IMediaPlayerController player);

	void onError(int errorType);

	void setPlayerData(Object object);

	void updatePlayProgress(int position);

	void updateBuffer(int percent);

	void showPrepareView();

	void hidePrepareView();
}
