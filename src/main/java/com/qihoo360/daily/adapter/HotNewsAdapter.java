/*
 * List adapter that shows one title per hot-news entry, recycling rows through a TitleViewHolder
 * kept in each row's tag. A null list shows no rows.
 */
package com.qihoo360.daily.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.HotNews;

import java.util.List;

public class HotNewsAdapter extends BaseAdapter {

    private Context context;
    private List<HotNews> news;

    public HotNewsAdapter(Context context, List<HotNews> news) {
        this.context = context;
        this.news = news;
    }

    @Override
    public int getCount() {
        return news == null ? 0 : news.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list or a position past the end gives null instead of throwing.
        return (news == null || news.size() <= position) ? null : news.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleViewHolder viewHolder;
        // A recycled row without a tag is re-inflated like a new one, so the cast below never
        // meets a null tag.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new TitleViewHolder();
            // Inflated with no parent, so the root's layout_ attributes from the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.hotnews_item, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TitleViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(news.get(position).getTitle());
        return convertView;
    }
}
