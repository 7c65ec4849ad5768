/*
 * Handles clicks on a list's back-to-top row. It logs a tracking event with the icon view's
 * context, then asks the owning list fragment to scroll back to its top.
 */
package com.qihoo360.daily.adapter2;

import android.view.View;

import com.qihoo360.daily.fragment.BaseListFragment;
import com.qihoo360.daily.util.CommonUtils;

final class BackToTopClickListener implements View.OnClickListener {

    final BackToTopHolder holder;
    final BaseListFragment fragment;

    BackToTopClickListener(BackToTopHolder holder, BaseListFragment fragment) {
        this.holder = holder;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.trackEvent(holder.iconView.getContext(), "list_bottom_to_top");
        // With a null fragment the event is still tracked, but nothing scrolls.
        if (fragment != null) {
            fragment.backToTop(true);
        }
    }

}
