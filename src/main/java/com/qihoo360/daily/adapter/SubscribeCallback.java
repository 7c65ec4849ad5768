/*
 * Receives the result of a subscribe or unsubscribe request. On success, the card's flag is set to
 * the opposite of the state captured before the request, a dialog and a toast are shown, and the
 * card's row is redrawn. On failure, the server's message is shown. A null result is ignored.
 */
package com.qihoo360.daily.adapter;

import android.view.View;

import com.qihoo360.daily.model.SubscribeResult;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.ToastHelper;

class SubscribeCallback extends HttpCallback {

    final SubscribeClickListener owner;
    final boolean wasSubscribed;
    final View view;

    SubscribeCallback(SubscribeClickListener owner, boolean wasSubscribed, View view) {
        super();
        this.owner = owner;
        this.wasSubscribed = wasSubscribed;
        this.view = view;
    }

    @Override
    public void onNetRequest(int requestCode, Object object) {
        onSubscribeResult(requestCode, (SubscribeResult)object);
    }

    public void onSubscribeResult(int requestCode, SubscribeResult result) {
        if (result != null) {
            if (result.s) {
                // The new state comes from the value captured at tap time, not the card's current
                // flag, so the result flips exactly the state the request acted on.
                owner.card.is_sub = !wasSubscribed;
                AppUtils.showSubscribeDialog(view.getContext());
                String toast = owner.card.is_sub ? "订阅成功" : "取消订阅成功";
                ToastHelper.create(view.getContext()).showToast(toast);
                owner.adapter.notifyItemChanged(owner.position);
            } else {
                ToastHelper.create(view.getContext()).showToast(result.m);
            }
        }
    }
}
