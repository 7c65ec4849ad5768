/*
 * Backs a grid of channel tiles with a mutable list of Channel objects that callers can add to at
 * the front, append to, replace, remove from and reorder, and renders each entry as a
 * ChannelItemLayout. Rendering reads two flags. The edit flag shows the delete view on every tile
 * except those below DragableGridView.DISABLE_CHANNEL_NUM. The user-adapter flag marks the tile
 * whose alias matches the checked channel as selected and picks the edit background. Only
 * setEditting and switchItem call notifyDataSetChanged, so after the other list changes the caller
 * must refresh the grid.
 */
package com.qihoo360.daily.widget.dragdropgrid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.Channel;

import java.util.ArrayList;

/**
 * 频道管理的适配器
 */
public class ChannelsAdapter extends BaseAdapter {

	private Context mContext;

	private Channel mCheckedChannel;

	private ArrayList<Channel> mChannels;

	/**
	 * mIsUserAdapter turns on selection marking and the edit background in getView; mIsEditting
	 * changes only through setEditting, which also redraws.
	 */
	private boolean mIsUserAdapter, mIsEditting;

	public ChannelsAdapter(Context context, ArrayList<Channel> channels,
			Channel checkedChannel, boolean isUserAdapter) {
		mContext = context;
		mChannels = channels;
		mCheckedChannel = checkedChannel;
		mIsUserAdapter = isUserAdapter;
	}

	public void addChannel(Channel channel) {
		if (mChannels == null) {
			mChannels = new ArrayList<Channel>();
		}
		// Inserting at index 0 pushes every earlier entry one slot right; addEmptyChannel uses
		// this to put a blank Channel first.
		mChannels.add(0, channel);
	}

	public void addEmptyChannel() {
		addChannel(new Channel());
	}

	public void appendChannel(Channel channel) {
		if (mChannels == null) {
			mChannels = new ArrayList<Channel>();
		}
		mChannels.add(channel);
	}

	public void appendEmptyChannel() {
		appendChannel(new Channel());
	}

	public ArrayList<Channel> getChannels() {
		return mChannels;
	}

	@Override
	public int getCount() {
		return mChannels != null ? mChannels.size() : 0;
	}

	public int getIndex(Channel channel) {
		if (mChannels != null) {
			int index = mChannels.indexOf(channel);
			if (index >= 0) {
				return index;
			}
		}
		// A channel not in the list, or a null list, yields 0, the same as a match at the front,
		// so callers cannot tell the two apart.
		return 0;
	}

	@Override
	public Channel getItem(int position) {
		return mChannels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_grid_channel, parent, false);
		}
		ChannelItemLayout layout = (ChannelItemLayout) convertView;
		boolean isEditting = mIsEditting;
		// With DISABLE_CHANNEL_NUM at 1, only position 0 is forced out of edit styling, so the
		// first tile never shows its delete view.
		if (position < DragableGridView.DISABLE_CHANNEL_NUM) {
			isEditting = false;
		}
		if (!isEditting) {
			layout.getChannelDelView().setVisibility(View.GONE);
		} else {
			layout.getChannelDelView().setVisibility(View.VISIBLE);
		}
		Channel channel = mChannels.get(position);
		if (channel != null) {
			String alias = channel.getAlias();
			// The alias local shows a string resource instead of the channel's own title.
			if ("local".equals(alias)) {
				layout.getChannelNameView().setText(R.string.local);
			} else {
				String title = channel.getTitle();
				layout.getChannelNameView().setText(title);
			}
			if (mIsUserAdapter) {
				// Selection compares aliases, not object identity; a null checked channel or a
				// null alias leaves the tile unselected.
				if (mCheckedChannel == null || alias == null
						|| !alias.equals(mCheckedChannel.getAlias())) {
					layout.getChannelNameView().setSelected(false);
				} else {
					layout.getChannelNameView().setSelected(true);
				}
				if (isEditting) {
					layout.getChannelNameView().setBackgroundResource(
							R.drawable.bg_tag_normal_edit);
				} else {
					layout.getChannelNameView().setBackgroundResource(
							R.drawable.bg_tag_normal);
				}
			} else {
				layout.getChannelNameView().setBackgroundResource(
						R.drawable.bg_tag_normal);
			}
		}
		return convertView;
	}

	public boolean isEditting() {
		return mIsEditting;
	}

	public Channel removeChannel(int index) {
		// An index out of range, or a null list, returns null instead of throwing.
		if (mChannels != null && mChannels.size() > index && index >= 0) {
			return mChannels.remove(index);
		} else {
			return null;
		}
	}

	public void setChannel(Channel channel) {
		mCheckedChannel = channel;
	}

	public void setChannel(Channel channel, int index) {
		if (index >= 0 && index < mChannels.size()) {
			mChannels.set(index, channel);
		}
	}

	public void setChannels(ArrayList<Channel> channels) {
		mChannels = channels;
	}

	public void setEditting(boolean isEditting) {
		this.mIsEditting = isEditting;
		notifyDataSetChanged();
	}

	public void switchItem(int lastPos, int currentPos) {
		if (lastPos >= 0 && currentPos >= 0 && lastPos < getCount()
				&& currentPos < getCount()) {
			// Removing and then inserting at currentPos moves one entry and shifts the ones in
			// between; e.g. A,B,C,D with switchItem(1,3) becomes A,C,D,B.
			Channel channel = mChannels.remove(lastPos);
			mChannels.add(currentPos, channel);
			notifyDataSetChanged();
		}
	}
}
