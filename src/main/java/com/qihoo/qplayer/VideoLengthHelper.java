/*
 * start queues one measuring task per URL on a pool of one to three threads and posts each result
 * to the main looper, so the shared arrays are only touched on that thread. The listener gets one
 * onDurationObtained with every length in URL order, or one onDurationFailed at the first
 * unreadable section. shutdownNow stops any later delivery. Each helper serves a single start,
 * because the pool is shut down once its tasks are queued.
 */
package com.qihoo.qplayer;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Measures the length of each section URL on worker threads and reports all of them together on
 * the main thread, or reports failure when one can't be read.
 */
class VideoLengthHelper {

	interface OnDurationObtainedListener {
		void onDurationObtained(List<Integer> lengths);

		void onDurationFailed();
	}

	private final ExecutorService mExecutor;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final int mCount;
	private OnDurationObtainedListener mListener;
	private volatile boolean mCancelled;

	VideoLengthHelper(int count) {
		mCount = count;
		// A count of 0 still gets one thread, and 8 sections share three threads.
		mExecutor = Executors.newFixedThreadPool(Math.max(1, Math.min(count, 3)));
	}

	void setOnDurationObtainedListener(OnDurationObtainedListener listener) {
		mListener = listener;
	}

	void start(List<String> urls, String userAgent) {
		final Integer[] lengths = new Integer[mCount];
		// left counts the sections still awaited and failed stops further reports; the main-thread
		// posts are the only code that reads or writes them.
		final int[] left = {mCount};
		final boolean[] failed = {false};
		final Map<String, String> headers = new HashMap<String, String>();
		if (userAgent != null) {
			headers.put("User-Agent", userAgent);
		}
		for (int i = 0; i < mCount; i++) {
			final int index = i;
			final String url = urls.get(i);
			mExecutor.execute(new Runnable() {
				@Override
				public void run() {
					final int length = measure(url, headers);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// After a cancel or a failure, later results are dropped, so the
							// listener hears at most one outcome.
							if (mCancelled || failed[0] || mListener == null) {
								return;
							}
							// A length of 0 or less means the section couldn't be read, and that
							// fails the whole set.
							if (length <= 0) {
								failed[0] = true;
								mListener.onDurationFailed();
								return;
							}
							lengths[index] = length;
							// The last success delivers the list; each length sits at its own
							// index, so the order follows urls whatever order the threads finish
							// in.
							if (--left[0] == 0) {
								mListener.onDurationObtained(new ArrayList<Integer>(Arrays.asList(lengths)));
							}
						}
					});
				}
			});
		}
		// Queued tasks still run, but no new ones are accepted, so start can't be called again on
		// this helper.
		mExecutor.shutdown();
	}

	private static int measure(String url, Map<String, String> headers) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// Absolute paths are opened directly; other URLs are opened with the headers, which
			// carry only the User-Agent when one was given.
			if (url.startsWith("/")) {
				retriever.setDataSource(url);
			} else {
				retriever.setDataSource(url, headers);
			}
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// The retriever reports the duration as text in ms; a missing value or any exception
			// gives 0, which the caller treats as a failure.
			return duration == null ? 0 : Integer.parseInt(duration);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	void shutdownNow() {
		// The flag stops result posts already queued on the main looper; shutdownNow interrupts
		// running tasks and discards waiting ones.
		mCancelled = true;
		mExecutor.shutdownNow();
	}
}
