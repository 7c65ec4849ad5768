/*
 * Handles the response to a subscribe or unsubscribe request. A null result shows the
 * subscribe_fail toast. A successful result flips is_sub, reports the channel click, shows the
 * subscribe dialog and toasts the matching success text. A result that is not successful shows the
 * response's message m as a toast.
 */
package com.qihoo360.daily.adapter2;

import android.view.View;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.model.SubscribeResult;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.ToastHelper;

final class SubscribeCallback extends HttpCallback {
    final View view;
    final BaseInfo info;
    final View anchorView;

    SubscribeCallback(View view, BaseInfo info, View anchorView) {
        this.view = view;
        this.info = info;
        this.anchorView = anchorView;
    }

    public void onSubscribeResult(int requestCode, SubscribeResult result) {
        if (result == null) {
            ToastHelper.create(view.getContext()).showToast(R.string.subscribe_fail);
        } else {
            if (result.s) {
                // The state is flipped, not read from the response, so it relies on is_sub still
                // holding the state from before the request.
                info.is_sub = !info.is_sub;
                NewsItemHelper.reportChannelClick(view.getContext(), info);
                AppUtils.showSubscribeDialog(anchorView.getContext());
                // The toast text is picked from the new is_sub value, after the flip.
                ToastHelper.create(anchorView.getContext()).showToast(info.is_sub ? "订阅成功" : "取消订阅成功");
            } else {
                ToastHelper.create(anchorView.getContext()).showToast(result.m);
            }
        }
    }

    @Override
    public void onNetRequest(int requestCode, Object result) {
        onSubscribeResult(requestCode, (SubscribeResult) result);
    }
}
