/*
 * Base for background requests: a subclass does the work in doInBackground, and the finished
 * result goes, together with the request itself, to at most one listener on the main thread.
 */
package com.qihoo.video.httpservice;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * A request run off the main thread; its result goes to the listener on the main thread.
 */
public abstract class AsyncRequest extends AsyncTask<Object, Integer, Object> {

	public interface OnRecivedDataListener {
		/**
		 * The request is passed along with its result, so one listener can serve several requests;
		 * data is whatever doInBackground returned, null included.
		 */
		void OnRecivedData(AsyncRequest request, Object data);
	}

	protected Activity mActivity;
	protected String mMethod;
	protected String mLoadingMsg;
	private OnRecivedDataListener mListener;

	public AsyncRequest(Activity activity, String method, String loadingMsg) {
		mActivity = activity;
		mMethod = method;
		mLoadingMsg = loadingMsg;
	}

	@Override
	protected abstract Object doInBackground(Object... params);

	public void setOnRecivedDataListener(OnRecivedDataListener listener) {
		mListener = listener;
	}

	public void executeOnPoolExecutor(Object... params) {
		// Uses the shared pool, so requests run side by side instead of queuing on AsyncTask's
		// default serial executor.
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// With no listener the result is dropped; a cancelled task never gets here, because
		// AsyncTask calls onCancelled instead.
		if (mListener != null) {
			mListener.OnRecivedData(this, result);
		}
	}
}
