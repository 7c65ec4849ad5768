/*
 * Lets the user reorder subscribed channels in one grid, shows unsubscribed channels in another,
 * and tracks which subscribed channel is current. onCreateView reads the starting index from the
 * "index" argument, then initData loads both lists from ChannelManage and binds them to adapters.
 * The layout reports taps and drag swaps back here. A long press turns on edit mode and tells a
 * NavigationFragment parent; while editing, taps only keep the current index consistent instead of
 * selecting a channel. getCurrentIndex saves both lists before returning the index.
 */
package com.qihoo360.daily.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.Channel;
import com.qihoo360.daily.widget.dragdropgrid.ChannelManage;
import com.qihoo360.daily.widget.dragdropgrid.ChannelManageLayout;
import com.qihoo360.daily.widget.dragdropgrid.ChannelsAdapter;
import com.qihoo360.daily.widget.dragdropgrid.MovableGridView;

import java.util.ArrayList;
import java.util.Iterator;

public class ChannelSubscribeFragment extends BaseFragment implements AdapterView.OnItemLongClickListener, ChannelManageLayout.OnItemClickListener, ChannelManageLayout.OnSwichChangeListener {
    public static final String INDEX = "index";
    private Activity mActivity;
    private ChannelManageLayout mChannelManageLayout;
    /**
     * Position of mCurrentChannel in mSubscribedChannelList; it starts from the fragment argument
     * and is recomputed after swaps and edit-mode taps.
     */
    private int mCurrentChannelIndex;
    ArrayList<Channel> mSubscribedChannelList;
    ArrayList<Channel> mUnSubscribedChannelList;
    private ChannelsAdapter mUserAdapter;
    private MovableGridView mUserGridView;
    private ChannelsAdapter mOtherAdapter;
    private MovableGridView mOtherGridView;
    private boolean mIsEditing = false;
    private Channel mCurrentChannel = null;

    private void initData() {
        this.mSubscribedChannelList = ChannelManage.getSubscribedChannels();
        this.mUnSubscribedChannelList = ChannelManage.getUnsubscribedChannels();
        // If the stored index is out of range, for example index 5 with 3 subscribed channels,
        // mCurrentChannel stays null and no channel is marked as current.
        if (this.mSubscribedChannelList != null && this.mSubscribedChannelList.size() > this.mCurrentChannelIndex) {
            this.mCurrentChannel = this.mSubscribedChannelList.get(this.mCurrentChannelIndex);
        }
        this.mUserAdapter = new ChannelsAdapter(this.mActivity, this.mSubscribedChannelList, this.mCurrentChannel, true);
        this.mUserGridView.setAdapter(this.mUserAdapter);
        this.mUserGridView.setOnItemLongClickListener(this);
        this.mChannelManageLayout.setOnItemClickListener(this);
        // The unsubscribed grid gets no current channel and the false flag, unlike the subscribed
        // grid built above.
        this.mOtherAdapter = new ChannelsAdapter(this.mActivity, this.mUnSubscribedChannelList, null, false);
        this.mOtherGridView.setAdapter(this.mOtherAdapter);
        this.mChannelManageLayout.setOnSwichChangeListener(this);
    }

    @Override // com.qihoo360.daily.widget.dragdropgrid.ChannelManageLayout.OnSwichChangeListener
    public void OnSwitch(int fromPosition, int toPosition) {
        // The view and the adapter item are swapped together so the grid and its data keep the
        // same order.
        this.mUserGridView.switchView(fromPosition, toPosition);
        this.mUserAdapter.switchItem(fromPosition, toPosition);
        // The current channel may have moved, so its index is found again by alias; for example,
        // if it sat at 2 and 2 is swapped with 0, the loop finds it at 0. If no alias matches, the
        // old index is kept.
        if (this.mCurrentChannel != null && this.mCurrentChannel.getAlias() != null) {
            String currentAlias = this.mCurrentChannel.getAlias();
            int i = 0;
            Iterator<Channel> it = this.mSubscribedChannelList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (currentAlias.equals(it.next().getAlias())) {
                    this.mCurrentChannelIndex = i;
                    break;
                } else {
                    i++;
                }
            }
        }
    }

    public int getCurrentIndex() {
        // Reading the index also persists both channel lists as a side effect.
        saveEditData();
        return this.mCurrentChannelIndex;
    }

    public boolean isEditing() {
        return this.mIsEditing;
    }

    @Override // android.support.v4.app.Fragment
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_channel_subscribe, container, false);
        this.mChannelManageLayout = (ChannelManageLayout) v.findViewById(R.id.channel_manager);
        this.mUserGridView = this.mChannelManageLayout.getGridView();
        this.mOtherGridView = (MovableGridView) v.findViewById(R.id.more_channels_grid);
        this.mCurrentChannelIndex = getArguments().getInt(INDEX);
        initData();
        return v;
    }

    @Override // com.qihoo360.daily.widget.dragdropgrid.ChannelManageLayout.OnItemClickListener
    public void onItemClick(AdapterView<?> arg0, int position, Channel channel) {
        // Only taps in the subscribed grid are handled; taps in the other grid do nothing here.
        if (arg0 == this.mUserGridView) {
            if (isEditing()) {
                if (channel != null) {
                    String alias = channel.getAlias();
                    // While editing, tapping the current channel moves the selection to the first
                    // subscribed channel, so the list must not be empty here.
                    if (alias != null && this.mCurrentChannel != null && alias.equals(this.mCurrentChannel.getAlias())) {
                        this.mCurrentChannelIndex = 0;
                        this.mCurrentChannel = this.mSubscribedChannelList.get(0);
                        this.mUserAdapter.setChannel(this.mCurrentChannel);
                    }
                    // The index is read again from the adapter instead of reusing the stored
                    // value.
                    this.mCurrentChannelIndex = this.mUserAdapter.getIndex(this.mCurrentChannel);
                }
                return;
            }
            // Outside edit mode, a tap selects the channel, refreshes the highlight and closes the
            // screen through the activity's back press.
            this.mCurrentChannel = this.mUserAdapter.getItem(position);
            this.mCurrentChannelIndex = position;
            this.mUserAdapter.setChannel(this.mCurrentChannel);
            this.mUserAdapter.notifyDataSetChanged();
            this.mActivity.onBackPressed();
        }
    }

    @Override // android.widget.AdapterView.OnItemLongClickListener
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no normal click follows it.
        setEditing(true);
        Fragment fragment = getParentFragment();
        // A null parent fails the instanceof test, so this only reaches a NavigationFragment
        // parent.
        if (!(fragment == null || !(fragment instanceof NavigationFragment))) {
            ((NavigationFragment) fragment).updateEditButtonStatus(false);
        }
        return true;
    }

    public void saveEditData() {
        ChannelManage.saveSubscribedChannels(this.mActivity.getBaseContext(), this.mSubscribedChannelList);
        ChannelManage.saveUnsubscribedChannels(this.mActivity.getBaseContext(), this.mUnSubscribedChannelList);
    }

    public void setEditing(boolean isEditing) {
        this.mIsEditing = isEditing;
        this.mChannelManageLayout.setEdit(this.mIsEditing);
        this.mUserAdapter.setEditting(this.mIsEditing);
        // Long clicks are off while editing, so a long press only starts edit mode when it is not
        // already on.
        if (this.mIsEditing) {
            this.mUserGridView.setLongClickable(false);
        } else {
            this.mUserGridView.setLongClickable(true);
        }
    }
}
