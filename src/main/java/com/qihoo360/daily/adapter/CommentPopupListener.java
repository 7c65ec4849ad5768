/*
 * Opens the copy/reply floating menu for a top-level comment, positioned the same way as the
 * chained-comment menu. The text is read from the content view at tap time and shared with
 * CommentCopyListener (tapping the popup body) and CommentMenuListener (the menu items). The reply
 * item is hidden for the current user's own comments, and the horizontal offset is halved to
 * match.
 */
package com.qihoo360.daily.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.qihoo360.daily.R;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.DebugLog;
import com.qihoo360.daily.widget.CmtItemLayout;

class CommentPopupListener implements View.OnClickListener {

    final CommentAdapter adapter;
    final CommentHolder holder;

    CommentPopupListener(CommentAdapter adapter, CommentHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        DebugLog.log("setOnClickListener:");
        String content = holder.contentView.getText().toString();
        View popupView = View.inflate(adapter.context, R.layout.popup_comment, null);
        final PopupWindow mWindow;
        mWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        //关键代码，可以让popupwindow的外部点击事件生效
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        //点击事件，同时也设置了消失
        popupView.setOnClickListener(new CommentCopyListener(this, mWindow, content));

        CommentMenuListener menuListener = new CommentMenuListener(this, mWindow, content);

        float anchorX = v.getWidth() / 2;
        // The cast works because this listener is only attached to comment rows, which inflate a
        // CmtItemLayout.
        float anchorY = ((CmtItemLayout) holder.itemView).getLastY();
        int vh = v.getHeight();
        int popWidth = CommonUtils.dipToPx(adapter.context, 48.0F);
        View replyBtn = popupView.findViewById(R.id.ll_menu_reply);
        if (CommonUtils.isCurrentUser(holder.comment.getUid())) {
            replyBtn.setVisibility(View.GONE);
            popWidth = popWidth / 2;
        }

        replyBtn.setOnClickListener(menuListener);
        popupView.findViewById(R.id.ll_menu_copy).setOnClickListener(menuListener);

        // The offset is measured from the tapped view's bottom-left. It moves back up by the view
        // height to the stored Y, then 96dp more so the menu sits above the touch.
        mWindow.showAsDropDown(v, (int) (anchorX - popWidth), (int) (anchorY - vh - CommonUtils.dipToPx(adapter.context, 96.0F)));
    }

}
