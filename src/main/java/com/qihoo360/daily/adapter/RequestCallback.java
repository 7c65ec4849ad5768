/*
 * Handles the server reply to deleting all favourites: status 0 clears the adapter and confirms,
 * status 103 shows the session notice, other statuses show the server's message, and a null result
 * the network error. The footer is hidden before any of these.
 */
package com.qihoo360.daily.adapter;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.util.ToastHelper;

class RequestCallback extends HttpCallback {

    final FavouriteAdapter outer;

    RequestCallback(FavouriteAdapter outer) {
        this.outer = outer;
    }

    public void handleResult(int msgId, Result<Object> result) {
        outer.setFooterVisible(false);

        if (result != null) {
            int status = result.getStatus();
            if (status == 0) {
                // 请求成功，更新数据
                outer.clear();
                ToastHelper.create(outer.activity).showToast(R.string.delete_favourite_success);
            } else if (status == 103) {
                ToastHelper.create(outer.activity).showToast(R.string.tip_session_deinitialized);
            } else {
                // 显示错误信息
                ToastHelper.create(outer.activity).showToast(result.getMsg());
            }
        } else {
            // 提示用户网络错误
            ToastHelper.create(outer.activity).showToast(R.string.neterror);
        }
    }

    @Override
    public void onNetRequest(int msgId, Object arg) {
        // The reply is cast to Result; null falls to the network-error toast.
        handleResult(msgId, (Result<Object>) arg);
    }
}
