/*
 * Handles the server reply to a subscribe request made from SerachSubscriptionActivity. A null
 * result is treated as a failed load and shows a generic retry toast. A result whose s is false
 * shows the server's message m. On success the button and the topic's state are switched to
 * subscribed and a follow-up dialog is shown.
 */
package com.qihoo360.daily.activity;

import android.view.View;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.SubscribeResult;
import com.qihoo360.daily.model.TopicListHead;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.ToastHelper;

class SubscribeCallback extends HttpCallback<Void, SubscribeResult> {
	final SerachSubscriptionActivity activity;
	final View view;
	final TopicListHead topicListHead;

	SubscribeCallback(SerachSubscriptionActivity activity, View view, TopicListHead t) {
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
		           .showToast("订阅成功");
		// The changed TopicListHead is stored back as the view's tag, so later clicks see the
		// subscribed state.
		view.setBackgroundResource(R.drawable.add_checked);
		topicListHead.setIs_sub(true);
		view.setTag(topicListHead);

		AppUtils.showSubscribeDialog(activity);
	}
}
