/*
 * The view owns one player, made in its constructor, and hands it the surface as the holder
 * creates and destroys it. Playback calls are passed on, but start and pause only in states that
 * allow them. The video-size listener stores the size and requests a layout, so onMeasure can fit
 * the view to the video. The remaining listener setters just forward to the player.
 */
package com.qihoo.qplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.qihoo.qplayer.QihooMediaPlayer;
import com.qihoo.qplayer.QihooMediaPlayer.States;

/**
 * A surface that plays one video through a QihooMediaPlayer: setDataSource loads and prepares
 * it, the listeners are the player's, and the view sizes itself to the size it is given or, with
 * none, to the video's aspect within its bounds.
 */
public class QihooVideoView extends SurfaceView implements IMediaPlayerController, SurfaceHolder.Callback {
	private QihooMediaPlayer mPlayer;
	private int mFixedWidth;
	private int mFixedHeight;
	private int mVideoWidth;
	private int mVideoHeight;

	public QihooVideoView(Context context) {
		this(context, null);
	}

	public QihooVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		// The view's own size listener is set here; it is the only place that feeds mVideoWidth
		// and mVideoHeight to onMeasure.
		mPlayer = new QihooMediaPlayer(context);
		mPlayer.setOnVideoSizeChangedListener(new QihooMediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(QihooMediaPlayer mp, int width, int height) {
				mVideoWidth = width;
				mVideoHeight = height;
				requestLayout();
			}
		});
	}

	/** Loads the address (a path, file: or http URL) and prepares it; start once it is prepared. */
	public void setDataSource(String url) {
		// A player already in use is reset before taking the new address, so setDataSource can be
		// called again for another video.
		if (!mPlayer.isIdle()) {
			mPlayer.reset();
		}
		mPlayer.setDataSource(url);
		mPlayer.prepareAsync();
	}

	@Override
	public void start() {
		States state = mPlayer.getState();
		// Calls in any other state are ignored, so start before Prepared does nothing.
		if (state == States.Prepared || state == States.Started || state == States.Paused
				|| state == States.PlaybackCompleted) {
			mPlayer.start();
		}
	}

	public void pause() {
		// Pause is passed on only while the player is started or already paused.
		if (mPlayer.getState() == States.Started || mPlayer.getState() == States.Paused) {
			mPlayer.pause();
		}
	}

	@Override
	public void controllablePause() {
		pause();
	}

	public void stop() {
		mPlayer.stop();
	}

	public void release() {
		mPlayer.release();
	}

	@Override
	public void reset() {
		mPlayer.reset();
	}

	@Override
	public void seekTo(int msec) {
		mPlayer.seekTo(msec);
	}

	@Override
	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}

	public int getDuration() {
		return mPlayer.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return mPlayer.getCurrentPosition();
	}

	public QihooMediaPlayer getMediaPlayer() {
		return mPlayer;
	}

	public void setOnPreparedListener(QihooMediaPlayer.OnPreparedListener listener) {
		mPlayer.setOnPreparedListener(listener);
	}

	@Override
	public void setOnSeekCompleteListener(QihooMediaPlayer.OnSeekCompleteListener listener) {
		mPlayer.setOnSeekCompleteListener(listener);
	}

	public void setOnPositionChangeListener(QihooMediaPlayer.OnPositionChangeListener listener) {
		mPlayer.setOnPositionChangeListener(listener);
	}

	public void setOnErrorListener(QihooMediaPlayer.OnErrorListener listener) {
		mPlayer.setOnErrorListener(listener);
	}

	public void setOnBufferListener(QihooMediaPlayer.OnBufferingUpdateListener listener) {
		mPlayer.setOnBufferingUpdateListener(listener);
	}

	public void setOnCompletetionListener(QihooMediaPlayer.OnCompletionListener listener) {
		mPlayer.setOnCompletionListener(listener);
	}

	/** The size to show the video at; 0, 0 lets the video's own aspect decide. */
	public void initVideoWidAndHeight(int width, int height) {
		// Takes effect at the next layout; resetVideoWidAndHeight also requests that layout.
		mFixedWidth = width;
		mFixedHeight = height;
	}

	public void resetVideoWidAndHeight(int width, int height) {
		initVideoWidAndHeight(width, height);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A fixed size wins over the video's aspect only when both sides are positive.
		if (mFixedWidth > 0 && mFixedHeight > 0) {
			setMeasuredDimension(mFixedWidth, mFixedHeight);
			return;
		}
		// getDefaultSize uses the spec's size for AT_MOST and EXACTLY and the video size for
		// UNSPECIFIED.
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			// Aspects are compared by cross-multiplying: a 1920x1080 video in a 1080x1080 box has
			// 1920*1080 > 1080*1080, so the height becomes 1080*1080/1920 = 607.
			if (mVideoWidth * height > width * mVideoHeight) {
				height = width * mVideoHeight / mVideoWidth;
			} else {
				// Here the box is too wide and the width shrinks: a 720x1280 video in a 1080x1080
				// box gets width 1080*720/1280 = 607.
				width = height * mVideoWidth / mVideoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The holder goes to the player class's static surface as well as to this view's player.
		QihooMediaPlayer.setVideoSurface(holder);
		mPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the class-wide display is detached here; this view's player isn't stopped or
		// released.
		QihooMediaPlayer.detachDisplay();
	}
}
