/*
 * Handles the reply and copy items of a top-level comment's popup, always closing it first. A
 * reply hands over the comment's whole chain together with the comment itself, unlike the chained
 * version, which cuts the chain at the tapped reply.
 */
package com.qihoo360.daily.adapter;

import android.view.View;
import android.widget.PopupWindow;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.NewComment;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.ToastHelper;

import java.util.List;

class CommentMenuListener implements View.OnClickListener {

    final CommentPopupListener owner;
    final PopupWindow window;
    final String text;

    CommentMenuListener(CommentPopupListener owner, PopupWindow window, String text) {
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
                    // This may be null or empty when the comment has no chained replies, and it is
                    // passed on unchanged.
                    List<NewComment> comments = owner.holder.comment.getChain_comments();
                    owner.adapter.replyListener.onReplay(comments, owner.holder.comment);
                }
                break;
            case R.id.ll_menu_copy:
                CommonUtils.copyToClipboard(owner.adapter.context, text);
                ToastHelper.create(owner.adapter.context).showToast(R.string.toast_copied);
                break;
        }
    }

}
