package com.qihoo360.daily.widget.dragdropgrid;

import com.qihoo360.daily.model.Channel;

/**
 * Posted after layout so the appended last child of my channels exists as the target.
 */
class ChannelManageLayout$3 implements Runnable {

    ChannelManageLayout$3(final ChannelManageLayout layout, final ChannelsAdapter myChannelsAdapter, final Channel channel, final int position) {
        this.layout = layout;
        this.myChannelsAdapter = myChannelsAdapter;
        this.channel = channel;
        this.position = position;
    }

    final ChannelManageLayout layout;
    final ChannelsAdapter myChannelsAdapter;
    final Channel channel;
    final int position;

    @Override
    public void run() {
        ChannelManageLayout manageLayout = layout;
        manageLayout
                .moveToDestination(layout.mMyChannelsGridView
                                .getChildAt(myChannelsAdapter.getCount() - 1),
                        layout.mMoreChannelsGridView,
                        layout.mMyChannelsGridView, ChannelManageLayout.MOVE_TO_ADD,
                        channel, position);
    }
}
