/*
 * Asks for the first comments page of a url with the application context, and keeps a default
 * callback that start uses whenever it is given null.
 */
package com.qihoo360.daily.activity;

import android.app.Activity;

import com.qihoo360.daily.model.NewCommentResponse;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.task.NewsCommentsTask;

/**
 * Loads the comment count of a news url (the first comments page) for the callback given here;
 * start(null) keeps that callback.
 */
public class CommentsNumTask extends NewsCommentsTask {

    private HttpCallback<Void, Result<NewCommentResponse>> listener;

    public CommentsNumTask(Activity activity, String url, HttpCallback<Void, Result<NewCommentResponse>> listener) {
        // The application context means the running task keeps no reference to the activity.
        super(activity.getApplicationContext(), url, "0");
        this.listener = listener;
    }

    @Override
    public void start(HttpCallback<Void, Result<NewCommentResponse>> callback, Void... params) {
        // A non-null callback replaces the stored listener for this run only.
        super.start(callback != null ? callback : listener, params);
    }
}
