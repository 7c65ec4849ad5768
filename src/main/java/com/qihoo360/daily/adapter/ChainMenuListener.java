/*
 * Handles the reply and copy items of the chained-comment popup. It closes the popup first in both
 * cases.
 */
package com.qihoo360.daily.adapter;

import android.view.View;
import android.widget.PopupWindow;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.NewComment;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.ToastHelper;

import java.util.List;

class ChainMenuListener implements View.OnClickListener {

    final ChainCommentPopupListener owner;
    final PopupWindow window;
    final String text;

    ChainMenuListener(ChainCommentPopupListener owner, PopupWindow window, String text) {
        this.owner = owner;
        this.window = window;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        switch (v.getId()) {
            case R.id.ll_menu_reply:
                if (owner.adapter.replyListener != null) {
                    try {
                        // Passes the chain up to and including the tapped comment; a holder
                        // position of 7 gives subList(0, 8), eight comments. subList is a view
                        // over the adapter's list, not a copy. Any exception, such as an
                        // out-of-range index, is printed and the reply is dropped.
                        List<NewComment> comments = owner.adapter.comments.subList(0, owner.holder.position + 1);
                        owner.adapter.replyListener.onReplay(comments, owner.holder.comment);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.ll_menu_copy:
                CommonUtils.copyToClipboard(owner.adapter.context, text);
                ToastHelper.create(owner.adapter.context).showToast(R.string.toast_copied);
                break;
        }
    }

}
