/*
 * Wraps android.media.MediaPlayer and turns its callbacks into this player's listeners, always
 * passing section index 0 and null extras. Calls must run in order: setDataSource, then any
 * setParameter headers, then prepareAsync, and start only after onPrepared. Before preparing,
 * after stop or after release, the control calls do nothing and the getters return 0. A fill of
 * 100 reaches the buffering listener on the first start and after each seek. The stream-end
 * listener fires at most once, after start and a full buffer, and a path starting with "/" counts
 * as read as soon as it is prepared.
 */
package com.qihoo.qplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native player of the video SDK (libffmpeg/libqutil/libqplayer, which can't be
 * had): the same calls and listeners over android.media.MediaPlayer. It plays one section. A
 * buffer fill of 100 is reported once the picture can run (after the first start and after each
 * seek) and 0/100 around the platform's buffering pauses; the stream end is reported once the
 * player has started and the platform has read the whole stream (at once for a local file); the
 * next player set by setNextMediaPlayer starts when this one has completed. Errors: 1 for I/O
 * and timeouts, else 0. The video surface is one for all players, as in the native library.
 */
public class QMediaPlayer {
	private static SurfaceHolder sSurface;

	private final MediaPlayer mPlayer = new MediaPlayer();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<String, String> mHeaders = new HashMap<String, String>();
	private String mPath;
	private boolean mPrepared;
	private boolean mReleased;
	private boolean mBufferReported;
	private boolean mStarted;
	private boolean mStreamRead;
	private boolean mStreamEnded;
	private QMediaPlayer mNext;

	private OnBufferingUpdateListener mOnBufferingUpdateListener;
	private OnCompletionListener mOnCompletionListener;
	private OnErrorListener mOnErrorListener;
	private OnPreparedListener mOnPreparedListener;
	private OnSeekCompleteListener mOnSeekCompleteListener;
	private OnStreamEndListener mOnStreamEndListener;
	private OnVideoSizeChangedListener mOnVideoSizeChangedListener;

	public QMediaPlayer() {
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPrepared = true;
				if (mPath != null && mPath.startsWith("/")) {
					mStreamRead = true;
				}
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(QMediaPlayer.this);
				}
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				QMediaPlayer next = mNext;
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(QMediaPlayer.this);
				}
				if (next != null && !next.mReleased) {
					next.start();
				}
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				boolean io = what == MediaPlayer.MEDIA_ERROR_IO || extra == MediaPlayer.MEDIA_ERROR_IO
						|| what == MediaPlayer.MEDIA_ERROR_TIMED_OUT || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT;
				error(io ? 1 : 0, extra);
				return true;
			}
		});
		mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				if (mOnSeekCompleteListener != null) {
					mOnSeekCompleteListener.onSeekComplete(QMediaPlayer.this);
				}
				buffer(100);
			}
		});
		mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if (percent >= 100) {
					mStreamRead = true;
					streamEnd();
				}
			}
		});
		mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					buffer(0);
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					buffer(100);
				}
				return false;
			}
		});
		mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				if (mOnVideoSizeChangedListener != null) {
					mOnVideoSizeChangedListener.onVideoSizeChanged(QMediaPlayer.this, width, height);
				}
			}
		});
	}

	private void buffer(int percent) {
		if (!mReleased && mOnBufferingUpdateListener != null) {
			mOnBufferingUpdateListener.onBufferingUpdate(this, percent, 0);
		}
	}

	private void streamEnd() {
		if (mStarted && mStreamRead && !mStreamEnded && !mReleased) {
			mStreamEnded = true;
			if (mOnStreamEndListener != null) {
				mOnStreamEndListener.onStreamEnd(this);
			}
		}
	}

	private void error(int what, int extra) {
		if (!mReleased && mOnErrorListener != null) {
			mOnErrorListener.onError(this, what, extra, null);
		}
	}

	public static void init() {
	}

	public static void detachDisplay() {
		sSurface = null;
	}

	public static void enableGLRender(boolean enable) {
	}

	public static void cleanSurface() {
	}

	public static void setVideoSurface(SurfaceHolder holder) {
		sSurface = holder;
	}

	public static void setSurfaceImageFormat(int format) {
	}

	public void setDataSource(String path) {
		mPath = path;
	}

	/** Request headers of the section, e.g. User-Agent. */
	public void setParameter(String key, String value) {
		mHeaders.put(key, value);
	}

	public void prepareAsync() {
		try {
			if (mHeaders.isEmpty()) {
				mPlayer.setDataSource(mPath);
			} else {
				mPlayer.setDataSource(mPath, mHeaders);
			}
			mPlayer.prepareAsync();
		} catch (Exception e) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					error(0, 0);
				}
			});
		}
	}

	public void start() {
		if (mPrepared && !mReleased) {
			if (sSurface != null && sSurface.getSurface() != null && sSurface.getSurface().isValid()) {
				mPlayer.setDisplay(sSurface);
			}
			mPlayer.start();
			mStarted = true;
			if (!mBufferReported) {
				mBufferReported = true;
				buffer(100);
			}
			streamEnd();
		}
	}

	public void pause() {
		if (mPrepared && !mReleased && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	public void stop() {
		if (mPrepared && !mReleased) {
			mPlayer.stop();
			mPrepared = false;
		}
	}

	public void release() {
		if (!mReleased) {
			mReleased = true;
			mPrepared = false;
			mPlayer.release();
		}
	}

	public void seekTo(int msec) {
		if (mPrepared && !mReleased) {
			mPlayer.seekTo(msec);
		}
	}

	public int getDuration() {
		return mPrepared && !mReleased ? mPlayer.getDuration() : 0;
	}

	public int getCurrentPosition() {
		return mPrepared && !mReleased ? mPlayer.getCurrentPosition() : 0;
	}

	public int getVideoWidth() {
		return mPrepared && !mReleased ? mPlayer.getVideoWidth() : 0;
	}

	public int getVideoHeight() {
		return mPrepared && !mReleased ? mPlayer.getVideoHeight() : 0;
	}

	/** The player that takes over when this one completes. */
	public void setNextMediaPlayer(QMediaPlayer next) {
		mNext = next;
	}

	@Override
	protected void finalize() {
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
		mOnSeekCompleteListener = l;
	}

	public void setOnStreamEndListener(OnStreamEndListener l) {
		mOnStreamEndListener = l;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
		mOnVideoSizeChangedListener = l;
	}
}
