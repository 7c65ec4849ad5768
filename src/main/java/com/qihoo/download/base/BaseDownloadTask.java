/*
 * Downloads a list of URLs one after another into numbered part files (save path plus "_0", "_1",
 * ...), each first written to a ".tmp" file and renamed once its thread succeeds. downloadFile()
 * resets the part index and calls downloadNextFile(), which sums the sizes of finished parts and
 * starts a thread for the first missing one. The thread callbacks drive the rest:
 * onResponseReturned sets the total size, onDownloadSizeChanged the progress and speed, and
 * onThreadSucess or onThreadFail move to the next part, retry or end the task. When every part
 * exists, a lone part is renamed to the save path itself and the status becomes success.
 */
package com.qihoo.download.base;

import android.text.TextUtils;
import android.util.Log;

import com.qihoo.qplayer.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDownloadTask extends AbsDownloadTask implements CalcDownloadSpeed.ISpeedChangedListener {
	private static final String TAG = "BaseDownloadTask";
	private static final String TEMP_FILE_SUFFIX = ".tmp";
	private final int MAX_RETRY_TIMES = 6;
	/**
	 * Passed to each HttpDownloadThread when it is created.
	 */
	protected int mMaxRetryTimes = MAX_RETRY_TIMES;
	private List<String> mDownloadUrls;
	/**
	 * Full file length read from Content-Range; if the temp file is still shorter than this when
	 * the thread succeeds, the same part is requested again.
	 */
	private long mResponseTotalSize;
	protected int mDownloadUrlCount;
	private String mTempFilePath;
	protected HashMap<String, String> mHeader;
	protected AbsDownloadThread mDownloadThread;
	/**
	 * Sum of the lengths of completed part files, added to the thread's size to give progress over
	 * the whole task.
	 */
	protected long mFinishedFileSize;
	/**
	 * Index of the part whose thread is running; -1 before the first part starts.
	 */
	protected int mDownloadingIndex;
	private CalcDownloadSpeed mCalSpeed;
	
	public BaseDownloadTask() {
		mCalSpeed = new CalcDownloadSpeed();
		// Registers this task so speed updates from the calculator arrive in onSpeedChaned.
		mCalSpeed.setSpeedListener(this);
	}
	
	public void addDownloadUrl(List<String> downloadUrls) {
		mDownloadUrls = downloadUrls;
	}
	
	/* 
	 * @param   contentLength:本次下载文件大小
	 */
	protected void calculateTotalSize(long contentLength) {
		Log.d(TAG, "calculateTotalSize before contentLength: " + contentLength + ", mFinishedFileSize: " + mFinishedFileSize + ", mTotalSize: " + mTotalSize);
		// Example: with one URL and contentLength 1000 the total is 1000. With three URLs the
		// first response of 1000 gives 3000; if a later part arrives with 2100 finished and
		// contentLength 1200, 3300 exceeds 3000 and becomes the total, so the total only grows.
		if (mDownloadUrlCount == 1 && contentLength > 0) {
			mTotalSize = contentLength;
		} else { 
			if (mTotalSize <= 0) {
				mTotalSize = contentLength * mDownloadUrlCount;
			}
			long tempSize = contentLength + mFinishedFileSize;
			if (tempSize > mTotalSize) {
				mTotalSize = tempSize;
			}
		}
		Log.e(TAG, "calculateTotalSize end contentLength: " + contentLength + ", mFinishedFileSize: " + mFinishedFileSize + ", mTotalSize: " + mTotalSize);
	}
	
	protected void calculationSpeed() {
		if (mCalSpeed != null) {
			mDownloadSpeed = mCalSpeed.calculation(mDownloadSize);
		}
	}
	
	protected AbsDownloadThread createDownloadThread() {
		HttpDownloadThread downloadThread = new HttpDownloadThread(mDownloadUrl, mTempFilePath, mMaxRetryTimes);
		downloadThread.setDownloadThreadListener(this);
		// An existing temp file's length becomes the start position, so a restarted part resumes
		// where it left off; an empty file starts from zero.
		File file = new File(mTempFilePath);
		if (file != null && file.exists()) {
			long startPos = file.length();
			Log.e(TAG, "downloadFile: file.length()" + startPos);
			if (startPos != 0) {   //设置下载起始位置，实现断点续传
				downloadThread.setStartDownloadPostion(startPos);
			}
		}
		if(mHeader!=null){
			downloadThread.setDownloadRequestHeader(mHeader);
		}
		return downloadThread;
	}
	protected abstract String createSavePath();
	
	protected void deleteAllFiles() {
		Log.d(TAG, "deleteAllFiles mSavePath: " + mSavePath + ", mDownloadUrlCount: " + mDownloadUrlCount);
		if(TextUtils.isEmpty(mSavePath)){
			mSavePath=createSavePath();
		}
		// While unfinished, only the numbered part files and their temp files are removed; after
		// success the whole save path and the numbered part files are deleted.
		if (!isDownloaded() && mDownloadUrlCount != 0) { //下载中，只删除部分文件，目录不删除
			Log.d(TAG, "file downloading, delete file mDownloadUrlCount " + mDownloadUrlCount);
			for (int i = 0; i < mDownloadUrlCount; i++) {
				String filePath = getFilePath(i);
				FileUtils.deleteFile(filePath + TEMP_FILE_SUFFIX);
				FileUtils.deleteFile(filePath);
			}
		} 	
		else { //下载完成，整个目录一起删除
			Log.d(TAG, "file downloaded, delete filePath: " + mSavePath);
			FileUtils.deleteFolder(mSavePath);
			for (int i = 0; i < mDownloadUrlCount; i++) {
				FileUtils.deleteFile(getFilePath(i));
			}
		}
	}
	@Override
	public void deleteDownload() {
		// The thread is stopped and dropped before its files are removed below.
		if (mDownloadThread != null) {
			mDownloadThread.stopDownload();
			mDownloadThread = null;
		}
		deleteAllFiles();
		// Status becomes DELETE only after the files are gone, and no listener is notified.
		super.deleteDownload();
	}
	
	private void downloadNextFile() {
		// Rescans every part each time: sizes of existing parts are summed from zero, and the
		// first missing part decides what happens next.
		for (int i = 0; i < mDownloadUrlCount; i++) {
			if (i == 0) {
				mFinishedFileSize = 0;
			}
			String filePath = getFilePath(i);
			File file = new File(filePath);
			if (file.exists()) {
				mFinishedFileSize += file.length();
			} else {
				// A missing part at or before the current index means the part just reported
				// finished is absent, so the task fails with code 1; a later missing part is
				// started and becomes the current index.
				if (i <= mDownloadingIndex) {
					mDownloadErrorCode = 1;
					mDownloadStatus=DOWNLOAD_STATUS_FAILED;
					notifyTaskStatusChanged();
				} else {
					Log.d(TAG, "downloadNextFile i: " + i + ", mDownloadUrlCount: " + mDownloadUrlCount);
	    			downloadFile(mDownloadUrls.get(i), filePath + TEMP_FILE_SUFFIX);
	    			mDownloadingIndex = i;
				}
				// Only one part is handled per call, whether it failed or was started.
				return;
			}
		}
		
		//---------download finished---------------------//
		notifyTaskSizeChanged();
		// Reached only when all parts exist: the thread reference is cleared before the rename and
		// the success notification.
		mDownloadThread = null;
		renameFilePath();
		downloadFinish();
	}
	
	protected void downloadFile() {
		mSavePath=createSavePath();
		if (TextUtils.isEmpty(mSavePath) || mDownloadUrls == null || mDownloadUrls.size() <= 0) {
			// Calls the base handler, which only notifies; neither the status nor the error code
			// is changed by it.
			super.onThreadFail(null, 6);
			return;
		}

		if (mDownloadThread != null) {
			mDownloadThread.stopDownload();
		}

		// Set to -1 so every missing part counts as not yet started.
		mDownloadingIndex = -1;
		mDownloadUrlCount = mDownloadUrls.size();
        
		downloadNextFile();
    }
    
    protected void downloadFile(String downloadUrl, String savePath) {
		mDownloadUrl = downloadUrl;
		mTempFilePath = savePath;
		File file = new File(mTempFilePath);
		if (!file.exists()) {
			// Creates the parent directories so the thread can write the first temp file.
			file.getParentFile().mkdirs();
		}
		Log.d(TAG, "downloadFile downloadUrl: " + downloadUrl + ", savePath: " + savePath + ",mFinishedFileSize : " + mFinishedFileSize );

		mDownloadThread = createDownloadThread();
		if (mDownloadThread != null) {
			mDownloadThread.start();
		}
	}
	
	protected void downloadFinish() {
		mDownloadStatus=DOWNLOAD_STATUS_SUCCESS;
		notifyTaskStatusChanged();
	}
	
	protected abstract void downloadPrepared();
	
	protected String getFilePath(int index) {
		if(TextUtils.isEmpty(mSavePath)){
			mSavePath=createSavePath();
		}
		StringBuilder filePath = new StringBuilder(mSavePath);
		// A negative index returns the bare save path; for example "/d/f" with index 2 gives
		// "/d/f_2".
		if (index >= 0) {
			filePath.append("_").append(index);
		}
		return filePath.toString();
	}
	
	public int getMaxRetryTimes() {
		return mMaxRetryTimes;
	}
	
	@Override
	public void onDownloadSizeChanged(AbsDownloadThread downloadThread, long size) {
		// Example: 3000 bytes in finished parts and a thread size of 500 report 3500.
		mDownloadSize = mFinishedFileSize + size;
		calculationSpeed();
		notifyTaskSizeChanged();
	}
	
	@Override
	public void onResponseReturned(AbsDownloadThread downloadThread, long contentLength, Map<String, List<String>> headers) {
		// Reset on every response so a total from an earlier request cannot trigger a re-download.
		mResponseTotalSize = 0;
		if (headers != null && headers.size() > 0) {
			String range = null;
			List<String> rangeList = headers.get("Content-Range");
			if (rangeList != null && rangeList.size() > 0) {
				range = rangeList.get(0);
			}
			
			if (range != null) {
				// A value such as "bytes 0-99/5000" splits to "5000", which is kept only when it
				// exceeds contentLength, that is when the response covers just part of the file.
				String[] temp = range.split("/");
				if (temp != null && temp.length > 1) {
					long tempSize = Long.parseLong(temp[1]);
					if (tempSize > contentLength) {
						mResponseTotalSize = tempSize;
						
						Log.e(TAG, "onResponseReturned totalRange: " + mResponseTotalSize + ", contentLength: " + contentLength);
					}
				}
			}
		}
		calculateTotalSize(contentLength);
	}
	
	@Override
	public void onSpeedChaned(int speed) {
		Log.d(TAG, "onSpeedChaned speed: " + speed);
		mDownloadSpeed = speed;
		notifyTaskSpeedChaned();
	}
	
	/* 
	 * 下载失败时回调到这里
	 * downloadThread：下载线程
	 * errorCode = 2 失败，不重试
	 */
	@Override
	public void onThreadFail(AbsDownloadThread downloadThread, int errorCode) {
		Log.e(TAG, "onThreadFail downloadThread: " + downloadThread + ",errorCode: " + errorCode);
		mDownloadErrorCode = errorCode;
		//失败，不重试  
	    if (mDownloadErrorCode == 2) {
	    	mDownloadStatus = DOWNLOAD_STATUS_TERMINAL;
	    } else {
	    	mDownloadStatus = DOWNLOAD_STATUS_FAILED;
	    }
		notifyTaskStatusChanged();
	}
	
	@Override
	public void onThreadSucess(AbsDownloadThread downloadThread) {
		File file = new File(mTempFilePath);
		// If the temp file is shorter than the Content-Range total, the same part is restarted on
		// the same temp path and resumes from its length; otherwise the ".tmp" suffix is dropped
		// and the next part is looked for.
		if (file != null && mResponseTotalSize > file.length()) {
			Log.e(TAG, "onThreadSucess mResponseTotalSize " + mResponseTotalSize + ", file.length(): " + file.length());
			downloadFile(mDownloadUrls.get(mDownloadingIndex), mTempFilePath);
		} else {
			renameFileTo();
			downloadNextFile();
		}
	}
	
	protected void renameFilePath() {
		// Only a single-part task is renamed, for example "/d/f_0" to "/d/f"; multi-part tasks
		// keep their numbered files.
		if (mDownloadUrlCount == 1) {
            renameFileTo(getFilePath(0), mSavePath);
        }
	}
	protected boolean renameFileTo(String srcPath, String destPath) {
		boolean result = false;
		File tempFile = new File(srcPath);
		if (tempFile.exists()) {
			result = tempFile.renameTo(new File(destPath));
		}
		Log.d(TAG, "renameFileTo src: " + srcPath + ", dst: " + destPath + ", result: " + result);
		return result;
	}
	
	private void renameFileTo() {
        // Example: "/d/f_1.tmp" is renamed to "/d/f_1"; a path without the suffix is left alone.
        if (mTempFilePath != null && mTempFilePath.endsWith(TEMP_FILE_SUFFIX)) {
            String path = mTempFilePath.substring(0, mTempFilePath.lastIndexOf(TEMP_FILE_SUFFIX));
            renameFileTo(mTempFilePath, path);
        }
    }
	public void setMaxRetryTimes(int maxRetryTimes) {
		mMaxRetryTimes = maxRetryTimes;
	}
	
	@Override
	public void startDownload() {
		super.startDownload();
		// The status is set to DOWNLOADING before the subclass's downloadPrepared() runs.
		downloadPrepared();
	}
	
	@Override
	public void stopDownload() {
    	Log.d(TAG, "stopDownload() mDownloadThread: " + mDownloadThread);
    	if (mDownloadThread != null) {
    		mDownloadThread.stopDownload();
    		mDownloadThread = null;
    	}

    	// Speed is zeroed so a stopped task reports 0; the status becomes STOP without any
    	// notification.
    	mDownloadSpeed = 0;
		super.stopDownload();
	}
}
