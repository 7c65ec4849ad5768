/*
 * Plays a video made of one or more sections as one continuous timeline, driving one IMediaPlayer
 * per section and reporting through its own listener interfaces and States. setData turns a
 * source's URLs and per-section lengths into mLengthArray, a running total of end times, which
 * maps an overall millisecond value to a section index plus an offset and back. The current
 * section plays in mMediaPlayer; after onStreamEnd the next one is prepared in mTempMediaPlayer,
 * chained by setNextMediaPlayer and swapped in by onCompletion. Callers go setDataSource,
 * prepareAsync, then start, pause and seekTo, and every section callback returns early once
 * release has cleared mHandler.
 */
package com.qihoo.qplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.qihoo.qplayer.util.MyLog;
import com.qihoo.qplayer.util.NetWorkState;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Scanner;

/**
 * Receives the callbacks of every section player it creates, because getPreparedPlayer registers
 * this object as their Callback; handlers tell the playing player from the preloading one by
 * reference.
 */
public class QihooMediaPlayer implements IMediaPlayer.Callback {

	/**
	 * Codes passed as the what argument of OnErrorListener.onError; failures of a section give
	 * ERROR_REQUEST_FAILED or ERROR_STREAM, calls made in a wrong state give ERROR_STATE.
	 */
	public static final int ERROR_REQUEST_FAILED = 0;
	public static final int ERROR_STATE = 1;
	public static final int ERROR_STREAM = 3;
	public static final int ERROR_DOWNLOAD_SO = 4;
	/**
	 * Delay in milliseconds between refresh passes, so position listeners hear about twice a
	 * second.
	 */
	private static final int INTERVAL = 500;
	/**
	 * Preload failures of the next section that errorPreparingPlayer retries before giving up; a
	 * successful preload in onPrepared resets the count.
	 */
	private static final int MAX_ERROR_COUNT = 5;
	/**
	 * Addresses on this host are resolved by XstmUrlRunnable into a section list instead of being
	 * played directly.
	 */
	private static final String XSTM_HOST = "xstm.v.360.cn";
	private static final String KEY_PARAM_USERAGENT = "User-Agent";

	private int errorCount;
	public static Map<String, String> abi_urlMap = new HashMap<String, String>();
	/**
	 * Player of the section at mPosition; null after the last section completes, after a seek to
	 * the end and after release.
	 */
	protected IMediaPlayer mMediaPlayer;

	/**
	 * Player preparing section mPosition + 1 ahead of time; onCompletion makes it the main player.
	 */
	private IMediaPlayer mTempMediaPlayer;
	protected States mStates;

	private List<String> mUrlList = new ArrayList<String>(0);
	/**
	 * Applied to every section player as parameters; its User-Agent entry is also used when
	 * lengths are measured.
	 */
	private Map<String, String> mHeaders = new HashMap<String, String>();

	/**
	 * Cumulative end time in milliseconds of each section: lengths 3000, 5000 and 2000 give {3000,
	 * 8000, 10000}, and the last entry is the total duration.
	 */
	int[] mLengthArray = {};
	int mFragmentCount = 0;
	private int mPosition = 0;
	/**
	 * Overall target of the running seek, reported as the position while seeking or buffering.
	 */
	private int mSeekMsec;
	/**
	 * Offset inside the target section that the freshly prepared player is sought to in
	 * onPrepared.
	 */
	private int mCurrentSeekMsec;
	/**
	 * Last known overall position, returned when no player can give a fresh one.
	 */
	private int mCurrentMsec;

	/**
	 * Time of the last buffering percent change, used with mDownloadPercent to estimate
	 * mDownloadSpeed in bytes per second.
	 */
	private long mDownloadTime;
	protected int mDownloadSpeed;
	protected int mDownloadPercent;
	private boolean mIsSeeking = false;
	private boolean mIsBufferring = false;
	private boolean mIsLocalFile = false;

	protected SurfaceHolder mSurfaceHolder;

	private Context mContext;

	/**
	 * Posts message 0, the same message refresh re-posts every INTERVAL, so the periodic refresh
	 * starts at construction and runs until release removes it; reset then puts the player in
	 * Idle.
	 */
	public QihooMediaPlayer(Context context) {
		MyLog.i("jy", "mx MediaPlayerX created");
		mContext = context;
		mWakeLockHelper = new WakeLockHelper();
		mHandler = new RefreshHandler(Looper.getMainLooper());
		mHandler.setEnv(this);
		mHandler.sendEmptyMessage(0);
		mCurrentMsec = 0;
		reset();
	}

	IVideoSource mVideoSource = null;

	public static void detachDisplay() {
		QMediaPlayer.detachDisplay();
	}

	/**
	 * Enters Prepared and tells the listener; onPrepared calls it only when mCanPrepare was
	 * already set.
	 */
	final void doPrepared() {
		mStates = States.Prepared;
		if (mOnPreparedListener != null) {
			mOnPreparedListener.onPrepared(QihooMediaPlayer.this);
		}
	}

	/**
	 * Records playback start and end and buffering begin and end; its text is logged when the last
	 * section completes.
	 */
	private PlayerDoctor mPlayerDoctor = new PlayerDoctor();

	/**
	 * what 0 is fatal, reported as ERROR_REQUEST_FAILED with network and ERROR_STREAM without;
	 * what 1 rebuilds the current section if the network is up and fails with ERROR_STREAM
	 * otherwise; what 2 turns off GL rendering and rebuilds the section. Other values are ignored.
	 */
	private void errorMainPlayer(IMediaPlayer mp, int what, int extra,
			Object obj) {
		MyLog.i("jy", this.toString());
		switch (what) {
		case 0:
			mStates = States.Error;
			if (NetWorkState.isNetworkAvailable(mContext)) {
				if (mOnErrorListener != null) {
					mOnErrorListener.onError(this, ERROR_REQUEST_FAILED, 0);
				}

			} else {
				if (mOnErrorListener != null) {
					mOnErrorListener.onError(this, ERROR_STREAM, 0);
				}

			}
			break;
		case 1:
			if (NetWorkState.isNetworkAvailable(mContext)) {
				MyLog.e("jy", "mx onError 1009 network available reseek");
				reloadCurrentSection();
			} else {
				MyLog.e("jy", "mx onError [main] 1009 network unavailable abort");
				mStates = States.Error;
				if (mOnErrorListener != null) {
					mOnErrorListener.onError(this, ERROR_STREAM, 0);
				}
			}
			break;
		case 2:
			MyLog.e("jy", "mx ERROR_SURFACE");
			QMediaPlayer.enableGLRender(false);
			reloadCurrentSection();
			break;
		}
	}

	/**
	 * Retries the preload of the next section with a new player while the network is up, giving up
	 * after MAX_ERROR_COUNT retries by stopping and failing with ERROR_REQUEST_FAILED; without
	 * network it only logs and keeps the failed player.
	 */
	private void errorPreparingPlayer(IMediaPlayer mp, int what, int extra,
			Object obj) {
		MyLog.i("jy", "mx onError preparingPlayer " + what);
		if (NetWorkState.isNetworkAvailable(mContext)) {
			if (errorCount < MAX_ERROR_COUNT) {
				errorCount++;
				release(mTempMediaPlayer);
				mTempMediaPlayer = getPreparedPlayer(mPosition + 1);
			} else {
				errorCount = 0;
				MyLog.e("jy", "mx onError prepare too much");
				stop();
				mStates = States.Error;
				if (mOnErrorListener != null) {
					mOnErrorListener.onError(this, ERROR_REQUEST_FAILED, 0);
				}

			}
		} else {
			MyLog.e("jy", "mx onError [prepare] 1009 network unavailable abort");
		}
	}

	/**
	 * Returns the overall time at which section position ends, so getMsecFromPosition(position -
	 * 1) is the start of that section. With {3000, 8000, 10000}: -1 gives 0, 1 gives 8000 and 5
	 * clamps to 10000.
	 */
	private int getMsecFromPosition(int position) {
		if (position < 0 || mFragmentCount <= 0) {
			return 0;
		}

		if (position >= mFragmentCount) {
			return mLengthArray[mFragmentCount - 1];
		}

		return mLengthArray[position];
	}

	/**
	 * Returns the first section whose end lies beyond msec, so an end time belongs to the next
	 * section: 3000 with {3000, 8000, 10000} gives 1. Times at or past the total give the last
	 * index, and unknown lengths, seen as a zero first entry, give 0.
	 */
	private int getPositionFromMsec(int msec) {
		if (mLengthArray == null || mFragmentCount == 0 || mLengthArray[0] == 0) {
			return 0;
		}
		for (int i = 0; i < mFragmentCount; i++) {
			if (mLengthArray[i] > msec) {
				return i;
			}
		}

		return mLengthArray.length - 1;
	}

	/**
	 * Index must be below the section count or this throws; the URL list is read at that index.
	 */
	private IMediaPlayer getPreparedPlayer(int position) {
		if (position >= mFragmentCount) {
			throw new IllegalArgumentException("position is over size");
		}
		return getPreparedPlayer(mUrlList.get(position));
	}

	/**
	 * Builds a new player for url, applies every header as a parameter, registers this as its
	 * callback and starts asynchronous preparation. Failures in setDataSource or preparation are
	 * only printed and the player is returned anyway.
	 */
	private IMediaPlayer getPreparedPlayer(String url) {
		IMediaPlayer mp = newMediaPlayer();
		try {
			mp.setDataSource(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mHeaders != null) {
			Iterator<Entry<String, String>> it = mHeaders.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				MyLog.i("jy",
						"mx header: " + entry.getKey() + ": " + entry.getValue());
				mp.setParameter(entry.getKey(), entry.getValue());
			}
		}
		mp.setCallback(this);
		try {
			mp.prepareAsyncLocal();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mp;
	}

	/**
	 * Main-looper handler; null after release, which each section callback checks so late events
	 * are dropped.
	 */
	RefreshHandler mHandler;

	private OnSeekCompleteListener mOnSeekCompleteListener;

	private OnCompletionListener mOnCompletionListener;
	private OnPreparedListener mOnPreparedListener;

	private OnPositionChangeListener mOnPositionChangeListener;

	private OnVideoSizeChangedListener mOnVideoSizeChangedListener;

	OnErrorListener mOnErrorListener;
	OnGetTimeListener mOnGetTimeListener;

	private OnBufferingUpdateListener mOnBufferingUpdateListener;

	/**
	 * getCurrentPosition runs on every pass, refreshing mCurrentMsec, but the listener hears only
	 * while Started and not seeking or buffering. The message is re-posted in every state until
	 * release removes it.
	 */
	protected void refresh() {
		int current = this.getCurrentPosition();
		if (!(mIsSeeking || mIsBufferring) && mOnPositionChangeListener != null
				&& this.mStates == States.Started) {
			mOnPositionChangeListener.onPlayPositionChanged(this, current);

		}

		mHandler.sendEmptyMessageDelayed(0, INTERVAL);
	}

	/**
	 * Set by the first onPrepared while Preparing and cleared by obtainVideoDuration; onPrepared
	 * calls doPrepared only when it finds it already set.
	 */
	boolean mCanPrepare = false;

	/**
	 * Running length measurement; shut down before a newer one starts.
	 */
	private VideoLengthHelper mOldHelper;

	/**
	 * Single-section videos return here and get their length in onPrepared. For more sections a
	 * zero total or two equal neighbouring end times, meaning a section of length 0, send the URLs
	 * to measurement; otherwise message 1 is posted at once.
	 */
	final void obtainVideoDuration() {
		this.mCanPrepare = false;
		if (mFragmentCount <= 1) {
			return;
		}

		boolean isCorrectLengthArray = true;
		for (int i = 0; i < mFragmentCount - 1; i++) {
			if (mLengthArray[i] == mLengthArray[i + 1]) {
				isCorrectLengthArray = false;
				break;
			}
		}

		if (getDuration() <= 0 || !isCorrectLengthArray) {
			obtainVideoDurationFromNative();
		} else {

			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Cancels an earlier measurement and measures every URL with the User-Agent header; results
	 * arrive through DurationListener.
	 */
	private void obtainVideoDurationFromNative() {
		if (mOldHelper != null) {
			mOldHelper.shutdownNow();
		}

		if (mFragmentCount == 0) {
			return;
		}
		mOldHelper = new VideoLengthHelper(mFragmentCount);
		mOldHelper.setOnDurationObtainedListener(new DurationListener(this));
		mOldHelper.start(mUrlList, mHeaders.get(KEY_PARAM_USERAGENT));
	}

	/**
	 * Clears the callback first so stop and release cannot call back into this object; stop errors
	 * are printed and ignored. Null is accepted, and the caller must clear its own field.
	 */
	private void release(IMediaPlayer mediaplayer) {
		if (mediaplayer != null) {
			MyLog.i("jy", "mx release player " + mediaplayer.hashCode());
			mediaplayer.setCallback(null);
			try {
				mediaplayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mediaplayer.detachSurface();
			mediaplayer.release();
		}
	}

	private WakeLockHelper mWakeLockHelper;

	/**
	 * Like release, but clears the shared surface through QMediaPlayer.cleanSurface instead of
	 * detaching; reset nulls the field afterwards.
	 */
	private void releaseWithClean() {
		if (mMediaPlayer != null) {
			mMediaPlayer.setCallback(null);
			try {
				mMediaPlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			QMediaPlayer.cleanSurface();
			mMediaPlayer.release();
		}
	}

	/**
	 * setDataSource(String, String) joins these as prefix, movie id, this parameter and m, giving
	 * an address on XSTM_HOST.
	 */
	private static final String XSTMURL_PARAMER = "?url=";

	private static final String XSTMURL_PREFIX = "http://xstm.v.360.cn/movie/";

	/**
	 * Rebuilds the player for the section holding mCurrentMsec; onPrepared then seeks it to the
	 * same offset. With {3000, 8000, 10000} and 5000 ms the section is 1 and the offset 5000 -
	 * 3000 = 2000. The preload is dropped and network sources report 0% buffering.
	 */
	private void reloadCurrentSection() {
		MyLog.i("jy", "mx reload current section " + toString());
		int pempPos = this.getPositionFromMsec(mCurrentMsec);
		MyLog.i("jy", "PosArray: " + Arrays.toString(mLengthArray));
		this.mCurrentSeekMsec = this.mCurrentMsec
				- getMsecFromPosition(pempPos - 1);
		MyLog.i("jy", "mx seekTo others");
		this.mPosition = pempPos;
		release(mMediaPlayer);
		release(mTempMediaPlayer);

		mMediaPlayer = getPreparedPlayer(mPosition);

		mTempMediaPlayer = null;
		System.gc();
		if (mOnBufferingUpdateListener != null && !mIsLocalFile) {
			mOnBufferingUpdateListener.onBufferingUpdate(this, 0);
		}
	}

	/**
	 * Turns the source's per-section lengths into running totals, 3000, 5000 and 2000 giving
	 * {3000, 8000, 10000}, then starts preparing section 0. A non-empty length list needs at least
	 * one entry per URL; an empty one leaves every end at 0, which obtainVideoDuration treats as
	 * unknown.
	 */
	final void setData() {
		mUrlList = mVideoSource.getUrls();
		mHeaders = mVideoSource.getHeader();
		MyLog.i("jy", "mx setDataSource() " + mUrlList);
		mFragmentCount = mUrlList.size();
		mLengthArray = new int[mFragmentCount];
		final List<Integer> videoLength = mVideoSource.getVideoLength();
		if (videoLength.size() > 0) {
			mLengthArray[0] = videoLength.get(0);
			for (int i = 1; i < mFragmentCount; i++) {
				mLengthArray[i] = mLengthArray[i - 1] + videoLength.get(i);
			}
		}
		mMediaPlayer = getPreparedPlayer(0);

	}

	public static void setVideoSurface(SurfaceHolder sh) {
		QMediaPlayer.setVideoSurface(sh);
	}

	String mSource = null;

	/**
	 * Sets the stored surface on each start, since a rebuilt section player has none yet.
	 */
	private void startPlay() {
		if (mMediaPlayer != null) {
			if (mSurfaceHolder != null) {
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
			mMediaPlayer.start();

		}
	}

	/**
	 * Takes the prepared player's duration as the only section length, writes it back to the
	 * source and posts message 1 as the multi-section path does; a null player leaves the length
	 * 0.
	 */
	private void updateSingleVideoLength(IMediaPlayer mp) {
		mLengthArray = new int[1];
		if (mp != null) {
			mLengthArray[0] = mp.getDuration();
			List<Integer> list = new ArrayList<Integer>(1);
			list.add(mLengthArray[0]);
			mVideoSource.updateVideoLength(list);
		}
		MyLog.i("jy", "mx 视频数为: 1 -> " + mLengthArray[0]);
		mHandler.sendEmptyMessage(1);
	}

	;

	/**
	 * Fetches the section list that an xstm address answers with and plays it as a JsonVideoSource.
	 */
	private class XstmUrlRunnable implements Runnable {

		public XstmUrlRunnable() {
		}

		/**
		 * Runs on its own thread: reads the whole body as one string, since the \A delimiter
		 * matches only at input start, and parses it; any failure leaves the source null. Handler
		 * and address are captured first so the result can be checked against the state once
		 * posted back.
		 */
		@Override
		public void run() {
			final RefreshHandler handler = mHandler;
			final String source = mSource;
			IVideoSource videoSource = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(source).openConnection();
				Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
				videoSource = new JsonVideoSource(scanner.hasNext() ? scanner.next() : "");
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			final IVideoSource loaded = videoSource;
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Drops the result if the player was released, left Preparing or got
						// another address meanwhile.
						if (mHandler != handler || mStates != States.Preparing || !source.equals(mSource)) {
							return;
						}
						// An unreadable answer or one with no URLs ends preparation in Error.
						if (loaded == null || loaded.getUrls().isEmpty()) {
							mStates = States.Error;
							if (mOnErrorListener != null) {
								mOnErrorListener.onError(QihooMediaPlayer.this, ERROR_REQUEST_FAILED, 0);
							}
							return;
						}
						// Continues on the main thread as checkSource does for other sources.
						mVideoSource = loaded;
						setData();
						obtainVideoDuration();
					}
				});
			}
		}

	}


	public void detachSurface() {
		if (mMediaPlayer != null) {
			mMediaPlayer.detachSurface();
		}
	}

	Context getContext() {
		return mContext;
	}

	/**
	 * While seeking or buffering reports the seek target; otherwise section start plus the
	 * player's position, cached in mCurrentMsec. Section 1 of {3000, 8000, 10000} at 1500 gives
	 * 4500. A player at 0, or none, yields the cached value.
	 */
	public int getCurrentPosition() {
		if (mIsSeeking || mIsBufferring) {
			return mSeekMsec;
		} else if (mMediaPlayer != null
				&& mMediaPlayer.getCurrentPosition() != 0) {
			final int msec = getMsecFromPosition(mPosition - 1)
					+ mMediaPlayer.getCurrentPosition();
			mCurrentMsec = msec;
			return msec;
		}
		return mCurrentMsec;
	}

	public int getDuration() {
		if (mFragmentCount <= 0) {
			return 0;
		}
		MyLog.i("jy", "getDuration(): " + mLengthArray[mFragmentCount - 1]);
		return mLengthArray[mFragmentCount - 1];
	}

	public States getState() {
		return mStates;
	}

	public int getVideoHeight() {
		return mMediaPlayer != null ? mMediaPlayer.getVideoHeight() : 0;
	}

	  IVideoSource getVideoSource() {
		return mVideoSource;
	}

	public int getVideoWidth() {
		return mMediaPlayer != null ? mMediaPlayer.getVideoWidth() : 0;
	}

	public boolean isControllable() {
		return mStates == States.Prepared || mStates == States.Started
				|| mStates == States.Paused || mStates == States.Stopped
				|| mStates == States.PlaybackCompleted;
	}

	public boolean isIdle() {
		return mStates == States.Idle;
	}

	public boolean isPlaying() {
		return mStates == States.Started;
	}

	/**
	 * Creates each section player; subclasses can override it to supply another IMediaPlayer.
	 */
	protected IMediaPlayer newMediaPlayer() {
		return new AppMediaPlayer();
	}

	/**
	 * Estimates speed from the percent change, treating extra as the byte size: 2,000,000 going
	 * from 10% to 20% in 500 ms gives 200,000 bytes and 400,000 bytes per second. The first call
	 * only starts the clock. 100% ends buffering and clears the estimate; any other value marks
	 * buffering, 0% opening a PlayerDoctor record.
	 */
	@Override
	public void onBufferingUpdate(IMediaPlayer mp, int percent, int extra) {
		MyLog.i("jy", "mx onBufferingUpdate: " + mp.hashCode() + ", " + percent
				+ "%");
		if (mHandler == null || mStates == States.Error) {
			return;
		}

		if (mDownloadTime == 0) {
			mDownloadTime = System.currentTimeMillis();
		} else if (percent != mDownloadPercent) {
			long curtime = System.currentTimeMillis();
			int dtime = (int) (curtime - mDownloadTime);
			int dbyte = (int) (extra * (percent - mDownloadPercent) / 100);

			if (dtime != 0) {
				mDownloadSpeed = dbyte * 1000 / dtime;
			}
			mDownloadPercent = percent;
			mDownloadTime = curtime;
		}

		if (percent == 100) {
			mPlayerDoctor.endBuffer();
			mDownloadSpeed = 0;
			mDownloadPercent = 0;
			mDownloadTime = 0;
			mIsBufferring = false;
		} else {
			if (percent == 0) {
				mPlayerDoctor.beginBuffer(getCurrentPosition());
			}
			mIsBufferring = true;
		}

		if (mOnBufferingUpdateListener != null && !mIsLocalFile) {
			mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
		}
	}

	/**
	 * After the last section, and only when Started, enters PlaybackCompleted with the position at
	 * the total and frees the player. Earlier sections hand over to the preloaded player; without
	 * a preload mMediaPlayer becomes null.
	 */
	@Override
	public void onCompletion(IMediaPlayer mp) {
		if (mHandler == null) {
			return;
		}
		MyLog.i("jy", "mx onCompletion " + toString());
		if (mPosition == mFragmentCount - 1) {
			if (mStates == States.Started) {
				mStates = States.PlaybackCompleted;
				mCurrentMsec = this.getMsecFromPosition(mFragmentCount - 1);
				release(mMediaPlayer);
				mMediaPlayer = null;
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(this);
				}
				mPlayerDoctor.end();
				MyLog.e("jy", mPlayerDoctor.toString());
			}
		} else {
			release(mMediaPlayer);
			mPosition++;
			mMediaPlayer = mTempMediaPlayer;
			mTempMediaPlayer = null;
		}

	}

	/**
	 * Clears seeking and buffering, then routes by which player failed: the playing one, the
	 * preloading one, or any other, which ends in Error. Always returns true.
	 */
	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra, Object obj) {
		MyLog.i("jy", "mx onError " + toString());
		mIsSeeking = false;
		mIsBufferring = false;
		if (mHandler == null) {
			return true;
		}
		MyLog.i("jy", "mx ERROR " + what);

		if (mMediaPlayer == mp) {
			errorMainPlayer(mp, what, extra, obj);
		} else if (mTempMediaPlayer == mp) {
			errorPreparingPlayer(mp, what, extra, obj);
		} else {
			mStates = States.Error;
			MyLog.e("jy", "mx onError abandon player error");
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(this, ERROR_REQUEST_FAILED, 0);
			}

		}

		return true;

	}

	@Override
	public boolean onInfo(IMediaPlayer mp, int what, int extra) {
		return false;
	}

	/**
	 * While Preparing this is section 0 of a new source, handled with the mCanPrepare two-step. A
	 * main player prepared later, after a seek or reload, is started, re-paused if Paused, and
	 * sought to mCurrentSeekMsec when that lies inside it, even 0, which holds mIsSeeking until
	 * onSeekComplete. A ready preload clears errorCount and is chained after the main player.
	 */
	@Override
	public void onPrepared(IMediaPlayer mp) {
		if (mHandler == null) {
			return;
		}
		MyLog.i("jy", "mx onPrepared: " + this.toString());

		if (mStates == States.Preparing) {
			if (mFragmentCount == 1) {
				updateSingleVideoLength(mp);
			}

			if (mCanPrepare) {
				MyLog.i("jy", "mx gettime onPrepared doPrepare");
				doPrepared();
			} else {
				this.mCanPrepare = true;
				MyLog.i("jy", "mx gettime onPrepared pass");
			}
		} else if (mp.equals(mMediaPlayer) && mMediaPlayer != null) {
			MyLog.i("jy", "mx mMediaPlayer ready");
			try {
				startPlay();
				if (mStates == States.Paused) {
					mMediaPlayer.pause();
				}

				if (mCurrentSeekMsec < mMediaPlayer.getDuration()) {
					mMediaPlayer.seekTo(mCurrentSeekMsec);
					MyLog.i("jy", "mx prepared seekTo = " + mCurrentSeekMsec);
					mIsSeeking = true;
				}

				if (mMediaPlayer.isLoading()
						&& mOnBufferingUpdateListener != null && !mIsLocalFile) {
					mOnBufferingUpdateListener.onBufferingUpdate(this, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			MyLog.i("jy", "mx onPrepared current ready " + mPosition);
		} else if (mp.equals(mTempMediaPlayer) && mMediaPlayer != null) {
			errorCount = 0;
			mMediaPlayer.setNextMediaPlayer(mTempMediaPlayer);
		} else {
			MyLog.i("jy", this.toString());
			new IllegalStateException("no player found").printStackTrace();
		}
	}

	/**
	 * Ends the seek at mSeekMsec and resumes or re-pauses; paused listeners are told 100% even for
	 * local files. Network sources are marked buffering again until a 100% update arrives.
	 */
	@Override
	public void onSeekComplete(IMediaPlayer mp) {
		if (mHandler == null) {
			return;
		}
		MyLog.i("jy", "mx onSeekComplete: " + this.toString());

		mIsSeeking = false;
		mCurrentMsec = mSeekMsec;
		if (mStates == States.Started) {
			startPlay();
		} else if (mStates == States.Paused && mMediaPlayer != null) {
			mMediaPlayer.pause();
			if (mOnBufferingUpdateListener != null) {
				mOnBufferingUpdateListener.onBufferingUpdate(this, 100);
			}
		}

		if (!mIsLocalFile) {
			mIsBufferring = true;
		}
		if (mOnSeekCompleteListener != null) {
			mOnSeekCompleteListener.onSeekComplete(this);
		}
	}

	/**
	 * Replaces any earlier preload with a new player for the next section; nothing happens on the
	 * last one.
	 */
	@Override
	public void onStreamEnd(IMediaPlayer mp) {
		if (mHandler == null) {
			return;
		}
		MyLog.i("jy", "mx onStreamEnd " + this.toString());

		if (mPosition < mFragmentCount - 1) {
			release(mTempMediaPlayer);
			mTempMediaPlayer = getPreparedPlayer(mPosition + 1);
			System.gc();
		}

	}

	@Override
	public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
		if (mOnVideoSizeChangedListener != null) {
			mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height);
		}
	}

	/**
	 * In Started or Paused, during a seek only the state changes and onSeekComplete or onPrepared
	 * applies the pause. Preparing, Idle and Initialized report ERROR_STATE; other states throw.
	 */
	public void pause() {
		MyLog.i("jy", "mx pause() " + toString());
		if ((mStates == States.Started || mStates == States.Paused)
				&& mMediaPlayer != null) {
			mStates = States.Paused;
			mWakeLockHelper.stayAwake(false, this.mSurfaceHolder);
			try {
				if (!mIsSeeking) {
					mMediaPlayer.pause();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		} else if (mStates == States.Preparing || mStates == States.Idle
				|| mStates == States.Initialized) {
			MyLog.e("jy", "mx error state: pause->" + mStates);
			new IllegalStateException("MX PAUSE_ERROR_STATE").printStackTrace();
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(this, ERROR_STATE, 0);
			}
		} else {
			MyLog.i("jy", this.toString());
			throw new IllegalStateException(mStates.toString());
		}

	}

	/**
	 * Only from Initialized or Stopped, otherwise throws; old players are freed before checkSource
	 * builds new ones.
	 */
	public void prepareAsync() {
		MyLog.i("jy", "mx prepareAsync " + toString());
		if (mStates == States.Initialized || mStates == States.Stopped) {
			mStates = States.Preparing;
		} else {
			MyLog.i("jy", this.toString());
			throw new IllegalStateException(mStates.toString());
		}
		release(mMediaPlayer);
		release(mTempMediaPlayer);
		mTempMediaPlayer = null;
		System.gc();
		
		checkSource();
	}

	/**
	 * A given IVideoSource is used as is; a path starting with / or a file URI becomes a
	 * LocalVideoSource with buffering reports off; an address on XSTM_HOST is resolved on a
	 * background thread; anything else becomes a LiveVideoSource. mSource must be non-null when no
	 * source object is set.
	 */
	private void checkSource() {
		if (mVideoSource != null) {
			setData();
			obtainVideoDuration();
			return;
		}

		Uri packet = Uri.parse(mSource);
		if (mSource.startsWith("/")
				|| (packet != null && "file".equalsIgnoreCase(
						packet.getScheme()))) {

			mIsLocalFile = true;
			mVideoSource = new LocalVideoSource(mSource);
			setData();
			obtainVideoDuration();
			return;
		}

		mIsLocalFile = false;

		String host = (packet != null) ? packet.getHost() : null;
		if (XSTM_HOST.equalsIgnoreCase(host)) {
			new Thread(new XstmUrlRunnable()).start();
		} else {
			mVideoSource = new LiveVideoSource(mSource);
			setData();
			obtainVideoDuration();
		}

	}

	/**
	 * Re-applies the path, else the source object; setDataSource throws outside Idle, so reset
	 * must come first.
	 */
	public void recover() {
		if (this.mSource != null) {
			this.setDataSource(mSource);
		} else {
			if (this.mVideoSource != null) {
				this.setDataSource(mVideoSource);
			}
		}

	}

	/**
	 * Enters End and frees both players and the refresh loop once; with mHandler null, a second
	 * call only sets End again.
	 */
	public void release() {
		MyLog.i("jy", "mx release() " + this.toString());
		mStates = States.End;
		if (mHandler != null) {
			mWakeLockHelper.stayAwake(false, this.mSurfaceHolder);
			mWakeLockHelper = null;
			release(mMediaPlayer);
			release(mTempMediaPlayer);
			mMediaPlayer = null;
			mTempMediaPlayer = null;
			mHandler.removeMessages(0);
			mHandler = null;
			System.gc();
		}
	}

	/**
	 * Returns to Idle with an empty timeline and cleared flags, recreating the wake-lock helper
	 * release cleared. Source, listeners, surface and mHandler are left as they are.
	 */
	public void reset() {
		MyLog.i("jy", "mx reset() " + this.toString());
		mStates = States.Idle;
		if (mWakeLockHelper == null) {
			mWakeLockHelper = new WakeLockHelper();
		}
		mWakeLockHelper.stayAwake(false, this.mSurfaceHolder);
		releaseWithClean();
		mMediaPlayer = null;
		release(mTempMediaPlayer);
		mTempMediaPlayer = null;
		mPosition = 0;
		mSeekMsec = 0;
		mCurrentSeekMsec = 0;
		mCurrentMsec = 0 ;
		mFragmentCount = 0;
		mLengthArray = new int[0];
		mIsSeeking = false;
		mIsBufferring = false;
		mIsLocalFile = false;
	}

	/**
	 * Unusable states report completion at once; a seek during another is dropped; a target at or
	 * past the total completes playback. Otherwise the target splits into section and offset: with
	 * {3000, 8000, 10000}, 9000 gives section 2 and offset 1000, sought in place if playing, else
	 * a new player is prepared and onPrepared seeks.
	 */
	public void seekTo(int msec) {
		MyLog.i("jy", "mx seekTo " + this.toString());
		if (mStates == States.Idle || mStates == States.Initialized
				|| mStates == States.Preparing || mStates == States.Stopped
				|| mStates == States.End || mStates == States.Error) {
			if (mOnSeekCompleteListener != null) {
				mIsSeeking = false;
				mOnSeekCompleteListener.onSeekComplete(this);
			}
			return;
		}

		if (mIsSeeking) {
			MyLog.i("jy", "mx seeking and cancel new seek");
			return;
		}

		int end = this.getDuration();
		if (end > 0 && msec >= end) {
			mCurrentMsec = end;
			release(mMediaPlayer);
			release(mTempMediaPlayer);
			mMediaPlayer = null;
			mTempMediaPlayer = null;
			if (mOnSeekCompleteListener != null) {
				MyLog.i("jy", "mx seek onSeekComplete");
				mIsSeeking = false;
				mOnSeekCompleteListener.onSeekComplete(this);
			}

			mStates = States.PlaybackCompleted;
			if (mOnCompletionListener != null) {
				MyLog.i("jy", "mx seek onCompletion");
				mOnCompletionListener.onCompletion(this);
			}
			return;
		}

		this.mIsSeeking = true;

		if (!this.mIsLocalFile && mOnBufferingUpdateListener != null) {
			mOnBufferingUpdateListener.onBufferingUpdate(this, 0);
		}
		this.mSeekMsec = msec;
		this.mCurrentMsec = msec;

		if (this.mFragmentCount == 1 && this.mMediaPlayer != null) {
			startPlay();
			if (this.mStates == States.Paused) {
				this.mMediaPlayer.pause();
			}
			mMediaPlayer.seekTo(msec);

			return;
		}
		int pempPos = this.getPositionFromMsec(this.mSeekMsec);
		MyLog.i("jy", "PosArray: " + Arrays.toString(mLengthArray));
		this.mCurrentSeekMsec = this.mSeekMsec
				- getMsecFromPosition(pempPos - 1);
		MyLog.i("jy", "mx seekTo pos: " + this.mPosition + " -> " + pempPos
				+ ", " + this.mCurrentMsec + " -> " + this.mCurrentSeekMsec);
		if (pempPos == this.mPosition && this.mMediaPlayer != null) {
			MyLog.i("jy", "mx seekTo this");
			this.mMediaPlayer.seekTo(mCurrentSeekMsec);
		} else {
			MyLog.i("jy", "mx seekTo others");
			this.mPosition = pempPos;
			release(mMediaPlayer);
			release(mTempMediaPlayer);
			mMediaPlayer = getPreparedPlayer(mPosition);
			mTempMediaPlayer = null;
			System.gc();
		}
	}

	/**
	 * Null is ignored; otherwise the path is cleared, players are freed and Idle becomes
	 * Initialized, any other state throwing.
	 */
	public void setDataSource(IVideoSource source) {
		if (source != null) {
			MyLog.i("jy", "mx setDataSource() " + this.toString());
			this.mVideoSource = source;
			this.mSource = null;
			release(mMediaPlayer);
			release(mTempMediaPlayer);
			mMediaPlayer = null;
			mTempMediaPlayer = null;
			if (this.mStates == States.Idle) {
				mStates = States.Initialized;
			} else {
				MyLog.i("jy", this.toString());
				throw new IllegalStateException(mStates.toString());
			}
		}
	}

	/**
	 * Clears any source object and frees players; only Idle moves to Initialized, any other state
	 * throws.
	 */
	public void setDataSource(String path) {
		this.mSource = path;
		this.mVideoSource = null;
		release(mMediaPlayer);
		release(mTempMediaPlayer);
		mMediaPlayer = null;
		mTempMediaPlayer = null;
		if (this.mStates == States.Idle) {
			mStates = States.Initialized;
		} else {
			MyLog.i("jy", this.toString());
			throw new IllegalStateException(mStates.toString());
		}
	}

	public void setDataSource(String movieid, String m) {
		StringBuilder sb = new StringBuilder();
		sb.append(XSTMURL_PREFIX);
		sb.append(movieid);
		sb.append(XSTMURL_PARAMER);
		sb.append(m);
		this.setDataSource(sb.toString());
	}

	/**
	 * Acts only on a different holder; a null one is stored but not passed on.
	 */
	public void setDisplay(SurfaceHolder sh) {
		if (this.mSurfaceHolder != sh) {
			this.mSurfaceHolder = sh;
			if (mMediaPlayer != null && this.mSurfaceHolder != null) {
				mMediaPlayer.setDisplay(sh);
			}

		}
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener Update) {
		mOnBufferingUpdateListener = Update;
	}

	public void setOnCompletionListener(OnCompletionListener completeListener) {
		mOnCompletionListener = completeListener;
	}

	public void setOnErrorListener(OnErrorListener errorListener) {
		mOnErrorListener = errorListener;
	}

	public void setOnGetTimeListener(OnGetTimeListener getTimelisten) {
		mOnGetTimeListener = getTimelisten;
	}

	public void setOnPositionChangeListener(
			OnPositionChangeListener positionListener) {
		mOnPositionChangeListener = positionListener;
	}

	public void setOnPreparedListener(OnPreparedListener preparedListener) {
		mOnPreparedListener = preparedListener;
	}

	public void setOnSeekCompleteListener(
			OnSeekCompleteListener mOnSeekCompListener) {
		mOnSeekCompleteListener = mOnSeekCompListener;
	}

	public void setOnVideoSizeChangedListener(
			OnVideoSizeChangedListener sizeChangelistener) {
		mOnVideoSizeChangedListener = sizeChangelistener;
	}

	public void setSurfaceImageFormat(int format) {
		QMediaPlayer.setSurfaceImageFormat(format);
	}

	public void setWakeMode(Context context, int mode) {
		mWakeLockHelper.setWakeMode(context, mode);
	}

	/**
	 * From Prepared, Started or Paused holds the wake lock and starts unless a seek runs,
	 * onSeekComplete starting it then. PlaybackCompleted restarts at 0 by rebuilding section 0;
	 * other states throw.
	 */
	public void start() {
		MyLog.i("jy", "mx start() " + this.toString());
		if (mStates == States.Prepared || mStates == States.Started
				|| mStates == States.Paused) {
			mWakeLockHelper.stayAwake(true, mSurfaceHolder);
			mStates = States.Started;
			if (!mIsSeeking) {
				startPlay();
				mPlayerDoctor.start();

			}
		} else if (mStates == States.PlaybackCompleted) {
			mStates = States.Started;
			mCurrentMsec = 0 ;
			reloadCurrentSection();
		} else {
			MyLog.i("jy", this.toString());
			throw new IllegalStateException(mStates.toString());
		}

	}

	/**
	 * Active states stop the player and enter Stopped; Stopped and Idle return quietly;
	 * Initialized, Error and End report ERROR_STATE.
	 */
	public void stop() {
		MyLog.i("jy", "mx stop() " + this.toString());
		if (mStates == States.Preparing || mStates == States.Prepared
				|| mStates == States.Started || mStates == States.Paused
				|| mStates == States.PlaybackCompleted) {
			mWakeLockHelper.stayAwake(false, mSurfaceHolder);
			if (mStates != States.Stopped && mMediaPlayer != null) {
				mMediaPlayer.stop();
				mStates = States.Stopped;
				MyLog.i("mStates", "stop()-----" + mStates);
			}
			mStates = States.Stopped;
		} else if (mStates == States.Stopped || mStates == States.Idle) {
			return;
		} else {
			MyLog.e("jy", "mx error state: stop->" + mStates);
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(this, ERROR_STATE, 0);
			}
		}

	}

	@Override
	public String toString() {
		return "MediaPlayerX [mMediaPlayer=" + mMediaPlayer
				+ ", mTempMediaPlayer=" + mTempMediaPlayer + ", mStates="
				+ mStates + ", mUrlList=" + mUrlList + ", mLengthArray="
				+ Arrays.toString(mLengthArray) + ", mFragmentCount="
				+ mFragmentCount + ", mPosition=" + mPosition + ", mSeekMsec="
				+ mSeekMsec + ", mCurrentSeekMsec=" + mCurrentSeekMsec
				+ ", mCurrentMsec=" + mCurrentMsec + ", mDownloadTime="
				+ mDownloadTime + ", mDownloadPercent=" + mDownloadPercent
				+ ", mDownloadSpeed=" + mDownloadSpeed + ", mIsSeeking="
				+ mIsSeeking + ", mIsBufferring=" + mIsBufferring
				+ ", mIsLocalFile=" + mIsLocalFile + ", mCanPrepare="
				+ mCanPrepare + "]";
	}

	public enum States {
		Idle, Initialized, Preparing, Prepared, Started, Paused, Stopped, PlaybackCompleted, Error, End
	}

	public interface OnPreparedListener {
		void onPrepared(QihooMediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(QihooMediaPlayer mp);
	}

	/**
	 * what is one of the ERROR_ codes above; extra is always 0 from this class.
	 */
	public interface OnErrorListener {
		boolean onError(QihooMediaPlayer mp, int what, int extra);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(QihooMediaPlayer mp);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(QihooMediaPlayer mp, int percent);
	}

	/**
	 * Gets the overall position in milliseconds every INTERVAL while Started and not seeking or
	 * buffering.
	 */
	public interface OnPositionChangeListener {
		void onPlayPositionChanged(QihooMediaPlayer mp, int millisecondPosition);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(QihooMediaPlayer mp, int width, int height);
	}

	/** Told the total length once the section lengths have been measured. */
	public interface OnGetTimeListener {
		void onGetTime(QihooMediaPlayer mp, int duration);
	}
}
