/*
 * Handles the response to a subscription-state request and updates one subscribe button. A
 * successful result with a data map gives this item's state, looked up under the item's News name.
 * That state is stored in is_sub, and the button's text, background and text colour switch between
 * the subscribed and unsubscribed styles. A null, failed or empty result leaves the button as it
 * is.
 */
package com.qihoo360.daily.adapter2;

import android.view.View;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.model.News;
import com.qihoo360.daily.model.SubscribeResult;
import com.qihoo360.daily.net.HttpCallback;

final class SubscribeButtonCallback extends HttpCallback {
    final BaseInfo info;
    final TextView subscribeButton;
    final View rootView;

    SubscribeButtonCallback(BaseInfo info, TextView subscribeButton, View rootView) {
        this.info = info;
        this.subscribeButton = subscribeButton;
        this.rootView = rootView;
    }

    public void updateSubscribeButton(int requestCode, SubscribeResult result) {
        if (result != null) {
            if (result.s && result.d != null) {
                // The info must be a News for this cast; Boolean.parseBoolean counts only "true"
                // in any case, so a missing key (null) means not subscribed.
                this.info.is_sub = Boolean.parseBoolean(result.d.get(((News) this.info).name));
                this.subscribeButton.setText(this.info.is_sub ? "已订阅" : "订阅");
                this.subscribeButton.setBackgroundResource(this.info.is_sub ? R.drawable.sub_small_big : R.drawable.sub_small);
                this.subscribeButton.setTextColor(this.info.is_sub ? this.rootView.getResources().getColor(R.color.white4) : this.rootView.getResources().getColor(R.color.base1));
            }
        }
    }

    @Override
    public void onNetRequest(int requestCode, Object result) {
        // The raw result is cast to SubscribeResult before use.
        updateSubscribeButton(requestCode, (SubscribeResult) result);
    }
}
