/*
 * Base for request callbacks; progress is optional, the result is required.
 */
package com.qihoo360.daily.net;

public abstract class HttpCallback<Progress, Result> {

    public void onProgressUpdate(int id, Progress values) {
    }

    public abstract void onNetRequest(int id, Result result);
}
