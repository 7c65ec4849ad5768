/*
 * Handles a tap on a channel entry. An Info item switches the parent navigation to the channel it
 * targets, and any other item asks the index screen to jump to a tab.
 */
package com.qihoo360.daily.adapter2;

import android.support.v4.app.Fragment;
import android.view.View;

import com.qihoo360.daily.activity.IndexActivity;
import com.qihoo360.daily.fragment.NavigationFragment;
import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.widget.dragdropgrid.ChannelManage;

/**
 * 频道点击的Listener
 */
final class ChannelClickListener implements View.OnClickListener {

    final BaseInfo info;
    final Fragment fragment;

    ChannelClickListener(BaseInfo info, Fragment fragment) {
        this.info = info;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        //点击跳转频道
        if (info instanceof Info) {
            CommonUtils.trackEvent(view.getContext(), "kandian_to_channel_onclick");

            // The fragment must be nested, and its parent must be a NavigationFragment, because
            // the parent is cast without a check.
            if (fragment.getParentFragment() != null) {
                NavigationFragment navigationFragment = (NavigationFragment) fragment
                        .getParentFragment();
                String target = ((Info) info).getAndroid_channeltarget();
                int position = navigationFragment.jumpToTargetChannelInActionbarListIfPossible(target);
                // A result of -1 means the target channel is not in the action bar list. The
                // channel is then appended to the subscribed channels, and only a non-negative
                // position from that call triggers an update of the navigation data.
                if (position == -1) {
                    int pos = ChannelManage.appendToSubscribedChannelsIfPossible(target);
                    if (pos >= 0) {
                        navigationFragment.updateChannelData(pos);
                    }
                }
            }
        } else {
            // A detached fragment has no activity, so the tap is ignored.
            if (fragment.getActivity() == null) {
                return;
            }
            if (fragment.getActivity() instanceof IndexActivity) {
                ((IndexActivity) fragment.getActivity()).getMainContainer()
                        .jumpTab(2, null);
            }
        }
    }
}
