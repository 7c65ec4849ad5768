package com.qihoo360.daily.widget.dragdropgrid;

import android.widget.AdapterView;

import com.qihoo360.daily.model.Channel;

/**
 * Called for plain clicks outside edit mode and after a channel finishes moving between grids.
 */
public interface ChannelManageLayout$OnItemClickListener {
    public abstract void onItemClick(AdapterView<?> parent, int position, Channel channel);
}
