/*
 * Handles the server reply to deleting one favourite: status 0 removes the item at the stored
 * position and confirms, and every other outcome only shows a toast. The adapter's footer is
 * hidden first in every case.
 */
package com.qihoo360.daily.adapter;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.util.ToastHelper;

class PageRequestCallback extends HttpCallback {

    final FavouriteAdapter outer;
    final int position;

    PageRequestCallback(FavouriteAdapter outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    public void handleResult(int msgId, Result<Object> result) {
        outer.setFooterVisible(false);

        if (result != null) {
            int status = result.getStatus();
            if (status == 0) {
                outer.removeItem(position);
                // 请求成功，更新数据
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
        // The reply arrives as Object and is cast to Result; a null reply is reported as a network
        // error.
        handleResult(msgId, (Result<Object>) arg);
    }
}
