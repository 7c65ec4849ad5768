/*
 * Declares what the sectioned player does to each per-section player: load a URL, prepare, play,
 * seek and release it, read its size and position, give it a display or detach it, and chain a
 * next player. Events come back through one Callback set with setCallback.
 */
package com.qihoo.qplayer;

import android.view.SurfaceHolder;

/**
 * One section player as QihooMediaPlayer drives it; AppMediaPlayer is the implementation.
 */
public interface IMediaPlayer {
	boolean isLoading();

	boolean isPlaying();

	void prepareAsyncLocal();

	void start();

	void pause();

	void stop();

	void release();

	void seekTo(int msec);

	int getDuration();

	int getCurrentPosition();

	int getVideoWidth();

	int getVideoHeight();

	void setParameter(String key, String value);

	void setCallback(Callback callback);

	void setDataSource(String url);

	void setDisplay(SurfaceHolder sh);

	void setNextMediaPlayer(IMediaPlayer next);

	void detachSurface();

	IMediaPlayer newPlayer();

	/**
	 * Each event passes the section player that raised it as mp, so one callback object can serve
	 * several players.
	 */
	interface Callback {
		void onBufferingUpdate(IMediaPlayer mp, int percent, int extra);

		void onCompletion(IMediaPlayer mp);

		boolean onError(IMediaPlayer mp, int what, int extra, Object obj);

		boolean onInfo(IMediaPlayer mp, int what, int extra);

		void onPrepared(IMediaPlayer mp);

		void onSeekComplete(IMediaPlayer mp);

		void onStreamEnd(IMediaPlayer mp);

		void onVideoSizeChanged(IMediaPlayer mp, int width, int height);
	}
}
