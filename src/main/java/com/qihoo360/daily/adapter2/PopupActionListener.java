/*
 * Forwards a tap on an action inside a popup to NewsItemHelper.toggleSubscribe, with the popup,
 * item and anchor view captured by create. The constructor is private, so create is the only way
 * to build one.
 */
package com.qihoo360.daily.adapter2;

import android.view.View;
import android.widget.PopupWindow;

import com.qihoo360.daily.model.BaseInfo;

final class PopupActionListener implements View.OnClickListener {

    private final PopupWindow window;
    private final BaseInfo info;
    private final View view;

    private PopupActionListener(PopupWindow window, BaseInfo info, View view) {
        this.window = window;
        this.info = info;
        this.view = view;
    }

    public static View.OnClickListener create(PopupWindow window, BaseInfo info, View view) {
        return new PopupActionListener(window, info, view);
    }

    @Override
    public void onClick(View actionView) {
        NewsItemHelper.toggleSubscribe(window, info, view, actionView);
    }
}
