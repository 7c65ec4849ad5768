/*
 * Click handler made through create that forwards every click to RefreshTimeHelper.backToTop. That
 * call makes the stored list fragment scroll to its top.
 */
package com.qihoo360.daily.adapter2;

import android.view.View;

import com.qihoo360.daily.fragment.BaseListFragment;

final class BackToTopListener implements View.OnClickListener {

    private final BaseListFragment fragment;

    private BackToTopListener(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(BaseListFragment fragment) {
        return new BackToTopListener(fragment);
    }

    @Override
    public void onClick(View v) {
        RefreshTimeHelper.backToTop(fragment, v);
    }

}
