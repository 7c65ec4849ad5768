/*
 * Builds and fills list rows that show up to six hot topics, and handles taps on them.
 * createTopicViewHolder inflates the row and collects six name and six count views. bindTopicItem
 * fills the common news fields, the hashtag subtitle and each topic slot, and tags each slot's
 * parent view with its topic. onTopicClick reads that tag back, posts the topic as a sticky event
 * and opens the topic list.
 */
package com.qihoo360.daily.adapter2;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.TopicListActivity;
import com.qihoo360.daily.event.NewsWrapper;
import com.qihoo360.daily.model.HotTopicSubscribe;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.News;

import java.util.List;

public class HotTopicItemHelper extends NewsItemHelper {
    public static RecyclerView.ViewHolder createTopicViewHolder(Context context) {
        View view = View.inflate(context, R.layout.pk_item_net_heat, null);
        view.setBackgroundResource(R.drawable.bg_content_item);
        HotTopicViewHolder hotTopicViewHolder = new HotTopicViewHolder(view);
        // Fills the shared holder fields, including the subtitleView that bindTopicItem writes the
        // hashtag into.
        bindViewHolder(view, hotTopicViewHolder);
        // Index i here matches slot i in bindTopicItem. Both arrays hold exactly six views,
        // matching the i <= 5 cap there.
        hotTopicViewHolder.nameViews = new TextView[6];
        hotTopicViewHolder.nameViews[0] = (TextView) view.findViewById(R.id.pk_item_net_heat_title0);
        hotTopicViewHolder.nameViews[1] = (TextView) view.findViewById(R.id.pk_item_net_heat_title1);
        hotTopicViewHolder.nameViews[2] = (TextView) view.findViewById(R.id.pk_item_net_heat_title2);
        hotTopicViewHolder.nameViews[3] = (TextView) view.findViewById(R.id.pk_item_net_heat_title3);
        hotTopicViewHolder.nameViews[4] = (TextView) view.findViewById(R.id.pk_item_net_heat_title4);
        hotTopicViewHolder.nameViews[5] = (TextView) view.findViewById(R.id.pk_item_net_heat_title5);
        hotTopicViewHolder.countViews = new TextView[6];
        hotTopicViewHolder.countViews[0] = (TextView) view.findViewById(R.id.pk_item_net_heat_ip0);
        hotTopicViewHolder.countViews[1] = (TextView) view.findViewById(R.id.pk_item_net_heat_ip1);
        hotTopicViewHolder.countViews[2] = (TextView) view.findViewById(R.id.pk_item_net_heat_ip2);
        hotTopicViewHolder.countViews[3] = (TextView) view.findViewById(R.id.pk_item_net_heat_ip3);
        hotTopicViewHolder.countViews[4] = (TextView) view.findViewById(R.id.pk_item_net_heat_ip4);
        hotTopicViewHolder.countViews[5] = (TextView) view.findViewById(R.id.pk_item_net_heat_ip5);
        return hotTopicViewHolder;
    }

    public static void bindTopicItem(Fragment fragment, RecyclerView.ViewHolder holder, Info info) {
        HotTopicViewHolder hotTopicViewHolder = (HotTopicViewHolder) holder;
        bindInfoItem(hotTopicViewHolder, info);
        String name = info.getConhotwords();
        if (!TextUtils.isEmpty(name)) {
            // Wraps a bare word in hash marks, e.g. "news" becomes "#news#". A value that already
            // starts with "#" is kept as is.
            if (!name.startsWith("#")) {
                name = String.format("#%s#", name);
            }
            hotTopicViewHolder.subtitleView.setText(name);
        } else {
            // Cleared explicitly because a recycled holder would otherwise keep the previous row's
            // subtitle.
            hotTopicViewHolder.subtitleView.setText("");
        }
        View.OnClickListener onClickListener = HotTopicClickListener.create(hotTopicViewHolder, fragment);
        List<HotTopicSubscribe> hotTopicSubscribes = info.getTopics();
        if (hotTopicSubscribes != null && hotTopicSubscribes.size() > 0) {
            // Stops after six entries (indexes 0 to 5) to stay inside the arrays. Slots past the
            // list size, or with a null topic, keep whatever text, tag and listener they had
            // before.
            for (int i = 0; i < hotTopicSubscribes.size() && i <= 5; i++) {
                HotTopicSubscribe hotTopicSubscribe = hotTopicSubscribes.get(i);
                if (hotTopicSubscribe != null) {
                    hotTopicViewHolder.nameViews[i].setText(hotTopicSubscribe.name);
                    hotTopicViewHolder.countViews[i].setText(hotTopicSubscribe.subscribed_num_str);
                    ((View) hotTopicViewHolder.nameViews[i].getParent()).setTag(hotTopicSubscribe);
                    ((View) hotTopicViewHolder.nameViews[i].getParent()).setOnClickListener(onClickListener);
                }
            }
        }
    }

    static void onTopicClick(HotTopicViewHolder holder, Fragment fragment, View v) {
        // Reads the tag set in bindTopicItem on the slot's parent. The listener is attached to
        // that same parent, so v is the tagged view.
        HotTopicSubscribe topic = (HotTopicSubscribe) v.getTag();
        Intent intent = new Intent(holder.itemView.getContext(), TopicListActivity.class);
        News news = new News();
        news.tpcid = topic.tpcid;
        news.name = topic.name;
        news.is_sub = topic.is_sub;
        // Posted as a sticky event before the activity starts, because the intent itself carries
        // no topic data.
        EventBus.getDefault().postSticky(new NewsWrapper(news));
        fragment.startActivity(intent);
    }
}
