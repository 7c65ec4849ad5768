/*
 * Holds the shared state of one download task (status code, URL, save path, total and downloaded
 * sizes, speed) and exposes it through getters and status predicates. It receives download-thread
 * callbacks and forwards size and status changes to an optional task listener; handling of the
 * server response is left to subclasses. The start, stop, wait and delete methods only rewrite the
 * status field and notify no one, so callers that need the listener informed must call the notify
 * methods themselves.
 */
package com.qihoo.download.base;

import java.util.List;
import java.util.Map;

public abstract class AbsDownloadTask implements AbsDownloadThread.IDownloadThreadListener{

	/**
	 * Each is-predicate below compares mDownloadStatus with one of these codes using ==, so any
	 * status value outside this set makes all of them return false.
	 */
	protected static final int DOWNLOAD_STATUS_WAITTING = 10;
	protected static final int DOWNLOAD_STATUS_DOWNLOADING = 20;
	protected static final int DOWNLOAD_STATUS_STOP = 30; 
	protected static final int DOWNLOAD_STATUS_FAILED = 50;
	protected static final int DOWNLOAD_STATUS_SUCCESS = 60;
	protected static final int DOWNLOAD_STATUS_DELETE = 70;
	protected static final int DOWNLOAD_STATUS_TERMINAL = 80;
	
	protected int mDownloadStatus = DOWNLOAD_STATUS_WAITTING;
	/**
	 * Starts at 6, the same code BaseDownloadTask reports when it has no save path or no URLs to
	 * download.
	 */
	protected int mDownloadErrorCode = 6;
	
	protected String mDownloadUrl;
	protected String mSavePath;
	protected long mTotalSize;
	protected long mDownloadSize;
	protected int mDownloadSpeed;
	
	protected IDownloadTaskListener mDownloadListener;
	protected boolean mAllow3GDownload = false;
	
	/**
	 * Only marks the task deleted; no file is touched and no listener is called here.
	 */
	public void deleteDownload()  {
		mDownloadStatus = DOWNLOAD_STATUS_DELETE;
	}
	
	public int getDownloadErrorCode() {
		return mDownloadErrorCode;
	}
	
    public long getDownloadSize() {
		return mDownloadSize;
	}

	public int getDownloadSpeed() {
		return mDownloadSpeed;
	}

	public int getDownloadStatus() {
		return mDownloadStatus;
	}

	public String getSavePath() {
		return mSavePath;
	}

	public long getTotalSize() {
		return mTotalSize;
	}

	public boolean isDownloadFailed() {
		return (mDownloadStatus == DOWNLOAD_STATUS_FAILED);
	}
	
	public boolean isDownloadTerminal() {
		return (mDownloadStatus == DOWNLOAD_STATUS_TERMINAL);
	}
	
	public boolean isDownloadWaitting() {
		return (mDownloadStatus == DOWNLOAD_STATUS_WAITTING);
	}
	
	public boolean isDownloaded() {
		return (mDownloadStatus == DOWNLOAD_STATUS_SUCCESS);
	}
	
	public boolean isDownloading() {
		return (mDownloadStatus == DOWNLOAD_STATUS_DOWNLOADING);
	}

	@Override
	public void onDownloadSizeChanged(AbsDownloadThread downloadThread, long downloadSize) {
		// The base version keeps no size of its own; it just tells the listener to read
		// getDownloadSize() again.
		notifyTaskSizeChanged();
	}

	@Override
	public abstract void onResponseReturned(AbsDownloadThread downloadThread,
			long contentLength, Map<String, List<String>> headers);

	@Override
	public void onThreadFail(AbsDownloadThread downloadThread, int errorCode) {
		// Leaves mDownloadStatus and mDownloadErrorCode as they are and only notifies, so an
		// override must set them first if the listener should see a failure.
		notifyTaskStatusChanged();
	}

	@Override
	public void onThreadSucess(AbsDownloadThread downloadThread) {
		notifyTaskStatusChanged();
	}

	protected void notifyTaskSizeChanged() {
		// The listener is optional; with none set, every notification is silently dropped.
		if (mDownloadListener != null) {
			mDownloadListener.onTaskDownloadSizeChanged(this);
		}
	}
	protected void notifyTaskSpeedChaned() {
		if (mDownloadListener != null) {
			mDownloadListener.onTaskSpeedSizeChanged(this);
		}
	}
	protected void notifyTaskStatusChanged() {
		if (mDownloadListener != null) {
			mDownloadListener.onTaskStatusChanged(this);
		}
	}
	public void setAllow3GDownload(boolean mobileNetworkDownload) {
		mAllow3GDownload = mobileNetworkDownload;
	}
	protected void setDownloadStatus(int status) {
		mDownloadStatus = status;
	}

	public void setTaskListener(IDownloadTaskListener downloadListener) {
		this.mDownloadListener = downloadListener;
	}

	public void startDownload() {
		mDownloadStatus = DOWNLOAD_STATUS_DOWNLOADING;
	}
	public void stopDownload() {
		mDownloadStatus = DOWNLOAD_STATUS_STOP;
	}
	public void waittingDownload() {
		mDownloadStatus = DOWNLOAD_STATUS_WAITTING;
	}
}
