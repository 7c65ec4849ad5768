/*
 * Handles the server reply to an unsubscribe request, mirroring SubscribeCallback. A null result
 * shows a retry toast, a rejected one shows the server message m, and success resets the button to
 * its unsubscribed look and marks the topic unsubscribed, with no follow-up dialog.
 */
package com.qihoo360.daily.activity;

import android.view.View;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.SubscribeResult;
import com.qihoo360.daily.model.TopicListHead;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.util.ToastHelper;

class UnsubscribeCallback extends HttpCallback<Void, SubscribeResult> {
	final SerachSubscriptionActivity activity;
	final View view;
	final TopicListHead topicListHead;

	UnsubscribeCallback(SerachSubscriptionActivity activity, View view, TopicListHead t) {
		this.activity = activity;
		this.view = view;
		this.topicListHead = t;
	}

	@Override
	public void onNetRequest(int requestId, SubscribeResult result) {
		if (result == null) {
			ToastHelper.create(activity.getApplicationContext())
			           .showToast(R.string.load_error_retry);
			return;
		}
		if (!result.s) {
			ToastHelper.create(activity)
			           .showToast(result.m);
			return;
		}

		ToastHelper.create(activity)
		           .showToast("取消订阅成功");
		view.setBackgroundResource(R.drawable.add_normal);
		// The tag is refreshed so the view's next click reads is_sub as false.
		topicListHead.setIs_sub(false);
		view.setTag(topicListHead);
	}
}
