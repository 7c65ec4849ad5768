/*
 * Click handler made through create. On click it passes the stored BaseInfo and the clicked view
 * to NewsItemHelper.showSubscribePopupOn, which holds all the click logic.
 */
package com.qihoo360.daily.adapter2;

import android.view.View;

import com.qihoo360.daily.model.BaseInfo;

final class BaseInfoClickListener implements View.OnClickListener {

    private final BaseInfo info;

    private BaseInfoClickListener(BaseInfo info) {
        this.info = info;
    }

    public static View.OnClickListener create(BaseInfo info) {
        return new BaseInfoClickListener(info);
    }

    @Override
    public void onClick(View v) {
        NewsItemHelper.showSubscribePopupOn(info, v);
    }

}
