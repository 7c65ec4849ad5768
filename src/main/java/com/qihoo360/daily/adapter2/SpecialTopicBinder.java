/*
 * Builds and fills the header row of a special topic. The row shows a banner image at full screen
 * width and half that height, an optional description strip, and the topic summary. bindView acts
 * only when the holder is a SpecialTopicViewHolder and the Info is a SpecialTopic. Any other
 * pairing, or a null, leaves the row untouched.
 */
package com.qihoo360.daily.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.Banner;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.SpecialTopic;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.ImageLoader;

public class SpecialTopicBinder {

    /**
     * Read once when the class loads. For example, a 720-pixel-wide screen gives a 360-pixel
     * banner height.
     */
    private static int screenWidth = AppUtils.getScreenWidth(Application.getInstance());
    private static int bannerHeight = screenWidth / 2;

    public static RecyclerView.ViewHolder createViewHolder(Context context) {
        View view = View.inflate(context, R.layout.item_special_topic, null);

        SpecialTopicViewHolder holder = new SpecialTopicViewHolder(view);
        holder.image = (ImageView) view.findViewById(R.id.image);
        holder.summary = (TextView) view.findViewById(R.id.topicSummary);
        holder.desc = (TextView) view.findViewById(R.id.descTextView);

        return holder;
    }

    public static void bindView(Context context, RecyclerView.ViewHolder viewHolder, Info info) {
        if (viewHolder != null && info != null && viewHolder instanceof SpecialTopicViewHolder && info instanceof SpecialTopic) {

            SpecialTopic specialTopic = (SpecialTopic) info;
            SpecialTopicViewHolder holder = (SpecialTopicViewHolder) viewHolder;

            Banner banner = specialTopic.getBanner();
            // Without a banner, no image load is started.
            if (banner != null) {
                ImageLoader.loadImage(null, holder.image, banner.getImgurl(), screenWidth, bannerHeight, false, R.drawable.loading2);
            }
            // With no description, the text is cleared and the background is set to color 0, which
            // is fully transparent, so a recycled row does not keep the strip's background.
            if (banner != null && !TextUtils.isEmpty(banner.getDesc())) {
                holder.desc.setText(specialTopic.getBanner().getDesc());
                holder.desc.setBackgroundResource(R.drawable.special_topic_desc_bg);
            } else {
                holder.desc.setText("");
                holder.desc.setBackgroundColor(0);
            }

            holder.summary.setText(specialTopic.getSummary());
        }
    }
}
