/*
 * Click handler that asks the fragment to load more only when it is a BaseListFragment. Any other
 * fragment, or null, makes the click do nothing.
 */
package com.qihoo360.daily.adapter2;

import android.support.v4.app.Fragment;
import android.view.View;

import com.qihoo360.daily.fragment.BaseListFragment;

final class LoadMoreListener implements View.OnClickListener {

    final Fragment fragment;

    LoadMoreListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment != null && fragment instanceof BaseListFragment) {
            ((BaseListFragment) fragment).loadMore();
        }
    }

}
