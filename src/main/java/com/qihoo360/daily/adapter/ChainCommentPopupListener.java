/*
 * Opens a small floating menu when a chained comment row is tapped. The menu offers copy and reply
 * actions. The comment text is read from the row at tap time and handed to both ChainCopyListener
 * (tapping the popup body) and ChainMenuListener (the two menu items). The popup is positioned
 * relative to the row, using the Y value the CmtItemLayout reports through getLastY. When the
 * comment belongs to the current user, the reply item is hidden and the horizontal shift is
 * halved.
 */
package com.qihoo360.daily.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.qihoo360.daily.R;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.widget.CmtItemLayout;

class ChainCommentPopupListener implements View.OnClickListener {

    final ChainCommentAdapter adapter;
    final ChainCommentHolder holder;
    final CmtItemLayout layout;

    ChainCommentPopupListener(ChainCommentAdapter adapter, ChainCommentHolder holder, CmtItemLayout layout) {
        this.adapter = adapter;
        this.holder = holder;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        String content = holder.contentView.getText().toString();
        View popupView = View.inflate(adapter.context, R.layout.popup_comment, null);
        final PopupWindow mWindow;
        mWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        //关键代码，可以让popupwindow的外部点击事件生效
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        //点击事件，同时也设置了消失
        popupView.setOnClickListener(new ChainCopyListener(this, mWindow, content));

        ChainMenuListener menuListener = new ChainMenuListener(this, mWindow, content);

        // getWidth() / 2 is integer division done before widening to float.
        float anchorX = v.getWidth() / 2;
        float anchorY = layout.getLastY();
        int vh = v.getHeight();
        int popWidth = CommonUtils.dipToPx(adapter.context, 48.0F);
        View replyBtn = popupView.findViewById(R.id.ll_menu_reply);
        if (CommonUtils.isCurrentUser(holder.comment.getUid())) {
            replyBtn.setVisibility(View.GONE);
            // A lone copy item is narrower, so the popup shifts left by only half as much to stay
            // centred on the row.
            popWidth = popWidth / 2;
        }

        replyBtn.setOnClickListener(menuListener);
        popupView.findViewById(R.id.ll_menu_copy).setOnClickListener(menuListener);

        // The offset is measured from the row's bottom-left. Subtracting the row height moves it
        // back to the stored Y, and a further 96dp lifts the menu above that point. For example, a
        // 600px-wide row at density 2 gives an X offset of 300 - 96 = 204.
        mWindow.showAsDropDown(v, (int) (anchorX - popWidth), (int) (anchorY - vh - CommonUtils.dipToPx(adapter.context, 96.0F)));
    }

}
