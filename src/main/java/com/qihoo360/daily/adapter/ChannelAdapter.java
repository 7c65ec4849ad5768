/*
 * List adapter that shows each channel's title in a row built from item_listview_channel, with the
 * row's right arrow always hidden. Rows are recycled through a holder kept in the row's tag, and
 * the channel list the adapter reads is the caller's own list, returned as-is by getChannels.
 */
package com.qihoo360.daily.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道列表适配器
 */
public class ChannelAdapter extends BaseAdapter {

    private List<Channel> channels;

    private Context context;

    public ChannelAdapter(Context context, List<Channel> channels) {
        super();
        this.channels = new ArrayList<Channel>();
        this.context = context;
        // The caller's list replaces the empty list created just above, so the adapter reads the
        // caller's list directly.
        this.channels = channels;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return channels != null ? channels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageTextViewHolder holder = null;
        if (convertView == null) {
            // A new row gets its holder stored in the tag, so recycled rows skip the findViewById
            // lookups.
            convertView = View.inflate(parent.getContext(), R.layout.item_listview_channel, null);
            holder = new ImageTextViewHolder(this);
            convertView.setTag(holder);
            holder.title = (TextView) convertView.findViewById(R.id.text);
            holder.image = (ImageView) convertView.findViewById(R.id.arrow_right);

        } else {
            holder = (ImageTextViewHolder) convertView.getTag();
        }
        Channel channel = channels.get(position);
        // A null entry leaves a recycled row showing whatever title it held before.
        if (channel != null) {
            holder.title.setText(channel.getTitle());
            holder.image.setVisibility(View.INVISIBLE);

        }

        return convertView;
    }
}
