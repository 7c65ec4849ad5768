package com.qihoo360.daily.widget.dragdropgrid;

import android.view.View;
import android.view.animation.Animation;

import com.qihoo360.daily.model.Channel;

/**
 * Runs the finish of a floating-image animation and blocks touches and clicks while it runs.
 */
class ChannelManageLayout$1 implements Animation.AnimationListener {

    ChannelManageLayout$1(final ChannelManageLayout layout, final int moveType, final MovableGridView destinationView, final int position, final Channel channel, final MovableGridView orginalView) {
        this.layout = layout;
        this.moveType = moveType;
        this.destinationView = destinationView;
        this.position = position;
        this.channel = channel;
        this.orginalView = orginalView;
    }

    final ChannelManageLayout layout;
    final int moveType;
    final MovableGridView destinationView;
    final int position;
    final Channel channel;
    final MovableGridView orginalView;

    @Override
    public void onAnimationStart(Animation animation) {
        layout.mIsAnimating = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The image is hidden first; the real cell or adapter update then shows the final state.
        layout.mIvMoveItem.setVisibility(View.GONE);
        layout.mIsAnimating = false;

        switch (moveType) {
            case ChannelManageLayout.MOVE_TO_REBOUNCE:
                View childView = destinationView.getChildAt(layout.mLastPosition);
                if (childView != null) {
                    childView.setVisibility(View.VISIBLE);
                }
                layout.mLastPosition = -1;
                // Clears temporary drag swaps in the grid.
                destinationView.restoreSwitch();
                break;

            case ChannelManageLayout.MOVE_TO_REMOVE:
                ChannelsAdapter adapter = (ChannelsAdapter) layout.mMyChannelsGridView.getAdapter();
                adapter.removeChannel(position);
                adapter.notifyDataSetChanged();

                adapter = (ChannelsAdapter) layout.mMoreChannelsGridView.getAdapter();
                // The empty slot added at index 0 of more channels is replaced by the removed
                // channel.
                adapter.setChannel(channel, 0);
                adapter.notifyDataSetChanged();

                if (layout.mOnItemClickListener != null) {
                    layout.mOnItemClickListener.onItemClick(orginalView, position, channel);
                }
                break;

            case ChannelManageLayout.MOVE_TO_ADD:
                adapter = (ChannelsAdapter) layout.mMoreChannelsGridView.getAdapter();
                adapter.removeChannel(position);
                adapter.notifyDataSetChanged();

                adapter = (ChannelsAdapter) layout.mMyChannelsGridView.getAdapter();
                // The empty slot appended last to my channels is replaced by the added channel.
                adapter.setChannel(channel, adapter.getCount() - 1);
                adapter.notifyDataSetChanged();

                if (layout.mOnItemClickListener != null) {
                    layout.mOnItemClickListener.onItemClick(orginalView, position, channel);
                }
                break;
        }
    }
}
