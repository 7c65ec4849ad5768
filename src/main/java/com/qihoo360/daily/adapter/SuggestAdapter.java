/*
 * Lists the strings of a Suggest object in a BaseAdapter and reports taps through OnGotoListener.
 * Each row's container carries its suggestion string as a tag. The single shared
 * SuggestClickListener reads that tag and calls onGoto with it.
 */
package com.qihoo360.daily.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.Suggest;

public class SuggestAdapter extends BaseAdapter {
    private Suggest suggest;
    OnGotoListener listener;
    private View.OnClickListener clickListener = new SuggestClickListener(this);

    public SuggestAdapter(Suggest suggest) {
        this.suggest = suggest;
    }

    public void setOnGotoListener(OnGotoListener listener) {
        this.listener = listener;
    }

    /**
     * Replacing the data refreshes every visible row.
     */
    public void setSuggest(Suggest suggest) {
        this.suggest = suggest;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null suggest means no rows; otherwise the count is read through getS() on every call.
        return suggest == null ? 0 : suggest.getS().length;
    }

    @Override
    public Object getItem(int position) {
        return suggest == null ? null : suggest.getS()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        SuggestViewHolder holder;
        // Rows are recycled through the holder stored in the view's tag.
        if (contentView != null && contentView.getTag() != null) {
            holder = (SuggestViewHolder) contentView.getTag();
        } else {
            holder = new SuggestViewHolder(this);
            contentView = View.inflate(parent.getContext(), R.layout.item_search_suggest, null);
            holder.title = (TextView) contentView.findViewById(R.id.search_suggest_title);
            holder.container = contentView.findViewById(R.id.flow_layout_item);
            contentView.setTag(holder);
        }
        holder.title.setText(suggest.getS()[position]);
        // The tag is what the click listener forwards, so it is reset on every bind to match a
        // recycled row's new position.
        holder.container.setTag(suggest.getS()[position]);
        holder.container.setOnClickListener(clickListener);
        return contentView;
    }
}
