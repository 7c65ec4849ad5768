/*
 * Adapts QMediaPlayer to the IMediaPlayer interface by registering itself as its own listener for
 * every player event and forwarding each event to one optional Callback, logging along the way. It
 * also tracks a loading flag: an accepted seek sets it, and it is cleared when buffering reaches
 * 100 percent or, for local files, when the seek completes. Static counters give each instance an
 * id and count instances across construction and finalization.
 */
package com.qihoo.qplayer;

import android.view.SurfaceHolder;

import com.qihoo.qplayer.util.MyLog;

import java.io.File;

class AppMediaPlayer extends QMediaPlayer implements IMediaPlayer,
		OnBufferingUpdateListener, OnCompletionListener, OnErrorListener,
		OnPreparedListener, OnSeekCompleteListener, OnStreamEndListener,
		OnVideoSizeChangedListener{
	/**
	 * Incremented per construction and decremented when the garbage collector finalizes an
	 * instance, so it counts players not yet collected.
	 */
	private static int INSTANCE_COUNT = 0;
	/**
	 * Next id to hand out; ids start at 0, only grow, and serve to tag log lines.
	 */
	private static int ID=0;
	
	private IMediaPlayer.Callback mCallback;
	/**
	 * True from an accepted seek until buffering hits 100 percent or, for a local file, the seek
	 * completes.
	 */
	private boolean mIsLoading = false;
	private boolean mIsLocalFile = false;
	private int id = 0;

	public AppMediaPlayer() {
		this.setOnPreparedListener(this);// 准备好时触发
		this.setOnErrorListener(this);
		this.setOnCompletionListener(this);
		this.setOnBufferingUpdateListener(this);
		this.setOnSeekCompleteListener(this);
		this.setOnStreamEndListener(this);
		setOnVideoSizeChangedListener(this);
		INSTANCE_COUNT ++;
		id = ID ++;
		MyLog.i("jy","AMP ("+id+") newPlayer created, count = "+INSTANCE_COUNT);
	}

	@Override
	protected void finalize() {
		super.finalize();
		INSTANCE_COUNT --;
		MyLog.i("jy","AMP ("+id+") newPlayer finalized, count = "+INSTANCE_COUNT);
	}

	@Override
	public boolean isLoading() {
		return mIsLoading;
	}

	@Override
	public boolean isPlaying() {
		return false;
	}

	@Override
	public void onBufferingUpdate(QMediaPlayer player, int percent,
			int segmentIndex) {
		MyLog.i("jy","AMP ("+id+") onBufferingUpdate:" + percent);
		// Only a full buffer ends loading; partial percentages leave the flag unchanged.
		if (percent == 100) {
			mIsLoading = false;
		}
		if (mCallback!=null) mCallback.onBufferingUpdate((IMediaPlayer) player, percent, segmentIndex);
	}
	

	@Override
	public void onCompletion(QMediaPlayer player) {
		MyLog.i("jy","AMP ("+id+") onCompletion");
		if (mCallback!=null) mCallback.onCompletion((IMediaPlayer) player);
	}


	@Override
	public boolean onError(QMediaPlayer player, int what, int extra, Object extras) {
		MyLog.i("jy","AMP ("+id+") onError");
		// Without a callback the error is reported as unhandled by returning false.
		return mCallback!=null ? mCallback.onError((IMediaPlayer) player, what, extra, extras) : false;
	}
	

	@Override
	public void onPrepared(QMediaPlayer player) {
		MyLog.i("jy","AMP ("+id+") onPrepared");
		if (mCallback!=null) mCallback.onPrepared((IMediaPlayer) player);
	}

	@Override
	public void onSeekComplete(QMediaPlayer player) {
		MyLog.i("jy","AMP ("+id+") onSeekComplete");
		// For local sources the seek completion itself ends loading; for other sources the flag
		// waits for a 100 percent buffering update.
		if (mIsLocalFile) mIsLoading = false;
		if (mCallback!=null) mCallback.onSeekComplete((IMediaPlayer) player);
	}

	@Override
	public void onStreamEnd(QMediaPlayer player) {
		MyLog.i("jy","AMP ("+id+") onCompletion");
		if (mCallback!=null) mCallback.onStreamEnd((IMediaPlayer) player);
	}

	@Override
	public void onVideoSizeChanged(QMediaPlayer player, int width, int height) {
		MyLog.i("jy","AMP ("+id+") onVideoSizeChanged");
		if (mCallback!=null) mCallback.onVideoSizeChanged((IMediaPlayer) player, width, height);
	}
	
	@Override
	public void prepareAsyncLocal() {
		MyLog.i("jy","AMP ("+id+") preparing");
		this.prepareAsync();
	}
	
	@Override
	public void release() {
		MyLog.i("jy","AMP ("+id+") release");
		super.release();
	}
	
	@Override
	public void seekTo(int msec) {
		MyLog.i("jy","AMP ("+id+") seekTo: "+msec);
		// A target equal to the duration is accepted: with duration 60000, seekTo(60000) proceeds
		// and seekTo(60001) does not.
		if (getDuration() >= msec){
			this.mIsLoading = true;
			super.seekTo(msec);
		} else {
			// Out-of-range seeks are not forwarded; the exception is only printed, not thrown, and
			// the callback receives onError with what=1 and extra=0.
			new IllegalStateException("seekTo "+msec+" > "+getDuration()).printStackTrace();
			if (mCallback!=null) mCallback.onError(this, 1, 0, null);
		}
	}
	
	@Override
	public void setCallback(Callback callback) {
		MyLog.i("jy","AMP ("+id+") setCallback "+id+", callback is null: "+(callback == null) );
		mCallback = callback;
	}
	
	@Override
	public void setDataSource(String url) {
		MyLog.i("jy","AMP ("+id+") setDataSource: "+url);
		mIsLocalFile = url.startsWith(File.separator);
		super.setDataSource(url);
	}
	
	@Override
	public void setDisplay(SurfaceHolder sh) {
	}
	
	@Override
	public void setNextMediaPlayer(IMediaPlayer next) {
		MyLog.i("jy","AMP ("+id+") setNextMediaPlayer");
		// The cast selects the QMediaPlayer-typed overload instead of recursing into this method;
		// a next player that is not a QMediaPlayer throws ClassCastException.
		setNextMediaPlayer((QMediaPlayer)next);
	}
	

	@Override
	public void detachSurface() {
	}

	@Override
	public void stop() {
		MyLog.i("jy","AMP ("+id+") stop");
		super.stop();
	}


	@Override
	public IMediaPlayer newPlayer() {
		// Each new instance gets its own id and raises the instance count.
		return new AppMediaPlayer();
	}

}
