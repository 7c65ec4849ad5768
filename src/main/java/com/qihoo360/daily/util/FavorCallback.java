/*
 * Handles the server reply to adding or removing a favorite for its MoreMenuPopup owner. On
 * success it updates owner.favored, saves a mark under owner.markKey in AppPrefs and shows a
 * toast. Status 103 asks the user to log in, and any other status shows the server message without
 * changing favored. The listener then receives the current state.
 */
package com.qihoo360.daily.util;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.prefs.AppPrefs;

class FavorCallback extends HttpCallback {
    final MoreMenuPopup owner;

    FavorCallback( MoreMenuPopup popup) {
        owner = popup;
    }

    public void onFavorResult(int requestCode, Result<Object> result) {
        // The default text is for a successful add; the remove branch swaps it for
        // unmarked_success.
        int resId = R.string.marked;
        // A null result shows a failure toast and returns before the listener is told.
        if (result == null) {
            ToastHelper.create(owner.context).showToast(R.string.marked_failed);
            return;
        }
        int status = result.getStatus();
        if (status == 0) {
            // Request code 0 (add) sets favored; every other code (remove) clears it. The saved
            // mark is the inverse of favored.
            switch (requestCode) {
                case 0:
                    owner.favored = true;
                    break;
                default:
                    owner.favored = false;
                    resId = R.string.unmarked_success;
            }
            AppPrefs.saveMarkInfo(owner.context,
                    owner.markKey, false == owner.favored);
            ToastHelper.create(owner.context).showToast(resId);
        } else if (status == 103) {
            ToastHelper.create(owner.context).showToast(R.string.favor_login);
        } else {
            ToastHelper.create(owner.context).showToast(result.getMsg());
        }

        // The listener hears the state after every non-null reply, even when it didn't change.
        if(null != owner.listener) {
            owner.listener.onFavorChange(owner.favored);
        }
    }

    @Override
    public void onNetRequest(int requestCode, Object result) {
        onFavorResult(requestCode, (Result<Object>) result);
    }
}
