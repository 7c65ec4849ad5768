package com.qihoo360.daily.widget.dragdropgrid;

import com.qihoo360.daily.model.Channel;

/**
 * Posted after layout so child 0 of more channels, the new empty slot, exists as the target.
 */
class ChannelManageLayout$2 implements Runnable {

    ChannelManageLayout$2(final ChannelManageLayout layout, final Channel channel, final int position) {
        this.layout = layout;
        this.channel = channel;
        this.position = position;
    }

    final ChannelManageLayout layout;
    final Channel channel;
    final int position;

    @Override
    public void run() {
        ChannelManageLayout manageLayout = layout;
        manageLayout.moveToDestination(layout.mMoreChannelsGridView.getChildAt(0), layout.mMyChannelsGridView, layout.mMoreChannelsGridView, ChannelManageLayout.MOVE_TO_REMOVE, channel, position);
    }
}
