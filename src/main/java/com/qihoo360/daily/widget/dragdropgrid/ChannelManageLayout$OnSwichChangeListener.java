package com.qihoo360.daily.widget.dragdropgrid;

/**
 * Called when a dragged channel swaps from one grid position to another.
 */
public interface ChannelManageLayout$OnSwichChangeListener {
    public abstract void OnSwitch(int fromPosition, int toPosition);
}
