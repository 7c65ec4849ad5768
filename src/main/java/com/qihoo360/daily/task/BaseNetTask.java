/*
 * Wraps AsyncTask so that subclasses only implement doInBackground, while results, cancellations
 * and progress go to an HttpCallback tagged with the request code given to start. The caller sets
 * the callback and code through start, which stores them before execution begins because they are
 * read later on the UI thread. On API 11 and up the task runs on the shared TaskExecutors
 * executor. The guard in onCancelled() keeps newer platforms from reporting a cancellation twice.
 */
package com.qihoo360.daily.task;

import android.annotation.TargetApi;
import android.os.AsyncTask;

import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.util.DeviceUtils;

public abstract class BaseNetTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected HttpCallback<Progress, Result> callback;
    /**
     * Echoed back to the callback so one HttpCallback can tell several tasks apart; it is 0 when
     * the two-argument start is used.
     */
    protected int requestCode;
    /**
     * Guard for publishProgressOnce; it is never reset, so a task instance publishes at most once
     * through that method.
     */
    private boolean progressPublished;

    @TargetApi(11)
    public void start(HttpCallback<Progress, Result> callback, int requestCode, Params... params) {
        this.callback = callback;
        this.requestCode = requestCode;
        // executeOnExecutor exists only from API 11; older platforms fall back to execute.
        if (DeviceUtils.hasHoneycomb()) {
            executeOnExecutor(TaskExecutors.executor, params);
        } else {
            execute(params);
        }
    }

    @TargetApi(11)
    public void start(HttpCallback<Progress, Result> callback, Params... params) {
        start(callback, 0, params);
    }

    // only the first call publishes a progress value
    public void publishProgressOnce(Progress progress) {
        if (!progressPublished) {
            publishProgress(progress);
        }
        progressPublished = true;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // From API 11 the framework reports cancellation through onCancelled(Result) instead.
        if (callback != null && !DeviceUtils.hasHoneycomb()) {
            // On older platforms a cancellation is reported with a null result.
            callback.onNetRequest(requestCode, null);
        }
    }

    @TargetApi(11)
    @Override
    protected void onCancelled(Result result) {
        super.onCancelled(result);
        if (callback != null) {
            // The partial result, if any, arrives through the same callback method as a normal
            // finish, so the call alone does not show whether the task was cancelled.
            callback.onNetRequest(requestCode, result);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onNetRequest(requestCode, result);
        }
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        super.onProgressUpdate(values);
        // Only the first value is forwarded; extra values are dropped, and an empty array sends
        // nothing.
        if (callback != null && values != null && values.length > 0) {
            callback.onProgressUpdate(requestCode, values[0]);
        }
    }
}
