/*
 * Flattens one special topic into a single list of rows for a RecyclerView: the topic itself, then
 * each column's news, then a trailing keywords row. getItemViewType picks a row type from
 * position, the v_t marker and the class. onCreateViewHolder and onBindViewHolder then dispatch to
 * the matching binder. The list is built once in the constructor and is not changed afterwards.
 */
package com.qihoo360.daily.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.qihoo360.daily.adapter2.ArticleItemBinder;
import com.qihoo360.daily.adapter2.PlaceholderItemHelper;
import com.qihoo360.daily.adapter2.SearchItemHelper;
import com.qihoo360.daily.adapter2.SpecialTopicBinder;
import com.qihoo360.daily.adapter2.SpecialTopicLanmuBinder;
import com.qihoo360.daily.adapter2.ThreeImageItemBinder;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.SpecialTopic;
import com.qihoo360.daily.model.SpecialTopicLanmu;

import java.util.ArrayList;
import java.util.List;

public class SpecialTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null when no topic was given, which makes the list empty.
     */
    private List<Info> items;
    private Context context;

    public SpecialTopicAdapter(Context context, SpecialTopic special) {
        this.context = context;
        if (special != null) {
            items = new ArrayList<>();
            items.add(special);
            List<SpecialTopicLanmu> landata = special.getTopicdata();
            if (landata != null) {
                // Example: columns A with 2 news and B with 1 news give [topic, A1, A2, B, B1,
                // tips].
                for (int i = 0; i < landata.size(); i++) {
                    SpecialTopicLanmu lanmu = landata.get(i);
                    if (i == 0) {
                        // The first column's news go in without a column header
                        List<Info> newsList = lanmu.getNewsList();
                        if (newsList != null) {
                            items.addAll(newsList);
                        }
                    } else {
                        // Columns after the first are inserted as header rows before their news.
                        items.add(lanmu);
                        List<Info> newsList = lanmu.getNewsList();
                        if (newsList != null) {
                            items.addAll(newsList);
                        }
                    }
                }
                // Synthetic row marked v_t -8 that carries the topic's keywords. It is only added
                // when the topic has column data, so a topic without columns yields a single row.
                Info tips = new Info();
                tips.v_t = -8;
                tips.setKeywords(special.getKeywords());
                items.add(tips);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Row 0 is always the topic header, whatever it contains.
        if (position == 0) {
            type = 1;
        } else {
            Info info = items.get(position);
            int v_t = info.v_t;
            // The -8 check comes before the class check, so the tips row is always typed 5. A v_t
            // of 3 selects the three-image layout, and everything else uses the article layout.
            if (v_t == -8) {
                type = 5;
            } else if (info instanceof SpecialTopicLanmu) {
                type = 2;
            } else if (v_t == 3) {
                type = 3;
            } else {
                type = 4;
            }
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Info info = items.get(position);
        // Dispatches on the holder's view type, which follows getItemViewType's numbering; a type
        // with no case here gets no binding.
        switch (holder.getItemViewType()) {
            case 1:
                SpecialTopicBinder.bindView(context, holder, info);
                break;
            case 2:
                SpecialTopicLanmuBinder.bindView(context, holder, info);
                break;
            case 3:
                ThreeImageItemBinder.bindView(context, holder, info);
                break;
            case 4:
                ArticleItemBinder.bindView(context, holder, info);
                break;
            case 5:
                SearchItemHelper.bindSearch(context, holder, info);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 1:
                holder = SpecialTopicBinder.createViewHolder(context);
                break;
            case 2:
                holder = SpecialTopicLanmuBinder.createViewHolder(context);
                break;
            case 3:
                holder = ThreeImageItemBinder.createViewHolder(context);
                break;
            case 4:
                holder = ArticleItemBinder.createViewHolder(context);
                break;
            case 5:
                holder = SearchItemHelper.createViewHolder(context);
                break;
            // Unknown types get a placeholder; getItemViewType only returns 1 to 5, so this branch
            // is not reached.
            default: {
                holder = PlaceholderItemHelper.createViewHolder(context);
                break;
            }
        }
        return holder;
    }
}
