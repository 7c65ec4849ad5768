/*
 * Handles a tap on the main comment popup body: it closes the popup, copies the captured text to
 * the clipboard, and shows the copied toast.
 */
package com.qihoo360.daily.adapter;

import android.view.View;
import android.widget.PopupWindow;

import com.qihoo360.daily.R;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.ToastHelper;

class CommentCopyListener implements View.OnClickListener {

    final CommentPopupListener owner;
    final PopupWindow window;
    final String text;

    CommentCopyListener(CommentPopupListener owner, PopupWindow window, String text) {
        this.owner = owner;
        this.window = window;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        CommonUtils.copyToClipboard(owner.adapter.context, text);
        ToastHelper.create(owner.adapter.context).showToast(R.string.toast_copied);
    }

}
