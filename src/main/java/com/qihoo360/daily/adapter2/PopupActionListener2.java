/*
 * Click listener built through create that holds a popup and an item. Each click calls
 * NewsItemHelper.openTopicList with both of them and the clicked view.
 */
package com.qihoo360.daily.adapter2;

import android.view.View;
import android.widget.PopupWindow;

import com.qihoo360.daily.model.BaseInfo;

final class PopupActionListener2 implements View.OnClickListener {

    private final PopupWindow window;
    private final BaseInfo info;

    private PopupActionListener2(PopupWindow window, BaseInfo info) {
        this.window = window;
        this.info = info;
    }

    public static View.OnClickListener create(PopupWindow window, BaseInfo info) {
        return new PopupActionListener2(window, info);
    }

    @Override
    public void onClick(View v) {
        NewsItemHelper.openTopicList(window, info, v);
    }
}
