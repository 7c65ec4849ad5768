/*
 * Inflates a channel cell (a name label plus a delete icon) into itself and hands both views to
 * callers. `setChannelNameEmpty` turns the cell into a blank placeholder: it clears the text,
 * swaps in the empty background and hides the delete icon. `ChannelManageLayout` calls it on a
 * tapped cell while that channel's snapshot flies to the other grid.
 */
package com.qihoo360.daily.widget.dragdropgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.daily.R;

public class ChannelItemLayout extends RelativeLayout {

    private TextView mTvChannelName;
    private ImageView mIvDel;

    public ChannelItemLayout(Context context) {
        this(context, null);
    }

    public ChannelItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this layout as the root attaches the inflated views as its children, so
        // the lookups below find them through the returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.view_channel_item, this);
        mTvChannelName = (TextView) view.findViewById(R.id.tvChannelName);
        mIvDel = (ImageView) view.findViewById(R.id.ivDel);
    }

    public ImageView getChannelDelView() {
        return mIvDel;
    }

    public TextView getChannelNameView() {
        return mTvChannelName;
    }

    public void setChannelNameEmpty() {
        mTvChannelName.setText(null);
        mTvChannelName.setBackgroundResource(R.drawable.bg_channel_item_empty);
        mIvDel.setVisibility(View.GONE);
    }
}
