/*
 * Builds and fills card rows that show one wide image, a summary, hot words, a hot label and the
 * editor's avatar and name, on top of the shared fields handled by NewsItemHelper.
 * createViewHolder inflates the layout and calls bindViewHolder before looking up the
 * card-specific views. bindView attaches an InfoClickListener3, calls bindInfoItem for the shared
 * fields, and then fills the card-specific ones. All sizes are read from the screen once, when the
 * class loads.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.ImageLoader;

/**
 * 卡片条目的帮助类，里面有一张图片、摘要和编辑的信息
 */
public class InfoCardBinder extends NewsItemHelper {

    /**
     * These pixel sizes are computed once at class load. The card image is full screen width and
     * half as tall, so a 1080-pixel screen gives 1080 by 540. The editor avatar is 25 dp square.
     */
    private static int screenWidth = AppUtils.getScreenWidth(Application.getInstance());
    private static int halfWidth = screenWidth / 2;
    private static int iconSize = CommonUtils.dipToPx(Application.getInstance(), 25);

    public static RecyclerView.ViewHolder createViewHolder(Context context) {
        View view = View.inflate(context, R.layout.item_info, null);
        view.setBackgroundResource(R.drawable.card_selector);

        InfoViewHolder holder = new InfoViewHolder(view);

        bindViewHolder(view, holder);

        holder.image = (ImageView) view.findViewById(R.id.imageView);
        holder.editorPic = (ImageView) view.findViewById(R.id.editorPic);
        holder.editorName = (TextView) view.findViewById(R.id.editorName);
        holder.time = (TextView) view.findViewById(R.id.time);
        holder.summary = (TextView) view.findViewById(R.id.summary);

        return holder;
    }

    public static void bindView(Activity activity, Fragment fragment, RecyclerView.ViewHolder viewHolder, Info info, String channel, int position) {

        // The cast assumes only holders made by createViewHolder reach this method.
        InfoViewHolder holder = (InfoViewHolder) viewHolder;

        holder.itemView.setOnClickListener(new InfoClickListener3(info, activity, holder, channel, position));

        bindInfoItem(holder, info);

        String summary = info.getSummary();
        // A null or empty summary is written as "", so a recycled card does not keep the previous
        // card's text.
        holder.summary.setText(TextUtils.isEmpty(summary) ? "" : summary);

        String url = info.getImgurl();
        // Only the first '|'-separated address is loaded, at the precomputed full-width size. When
        // there is no address, no load is started.
        if (!TextUtils.isEmpty(url)) {
            String[] imgs = url.split("\\|");
            if (imgs.length > 0) {
                String img = imgs[0];
                ImageLoader.loadImage(channel, holder.image, img, screenWidth, halfWidth, false, R.drawable.loading);
            }
        }

        if (TextUtils.isEmpty(info.getEditor_pic())) {
            holder.editorPic.setVisibility(View.GONE);
        } else {
            holder.editorPic.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(channel, holder.editorPic, info.getEditor_pic(), iconSize, iconSize, true, R.drawable.loading);
        }

        holder.editorName.setText(info.getEditor_name());
        holder.editorName.setVisibility(TextUtils.isEmpty(info.getEditor_name()) ? View.GONE : View.VISIBLE);

        bindExtras(holder, info, channel);
    }

    /**
     * Fills the hot words and hot label, which InfoViewHolder inherits from BaseViewHolder. It
     * then repeats the editor avatar and name steps of bindView with the same inputs, so those
     * views end in the same state either way.
     */
    private static void bindExtras(InfoViewHolder holder, Info info, String channel) {

        String conhotwords = info.getConhotwords();
        if (!TextUtils.isEmpty(conhotwords)) {

            holder.hotWords.setText(conhotwords);
        } else {

            // Missing hot words are cleared to empty text, while a missing hot label hides its
            // view entirely.
            holder.hotWords.setText("");
        }

        String hotlabel = info.getHotlabel();
        if (TextUtils.isEmpty(hotlabel)) {
            holder.hotLabel.setVisibility(View.GONE);
        } else {
            holder.hotLabel.setVisibility(View.VISIBLE);
            holder.hotLabel.setText(hotlabel);
        }

        if (TextUtils.isEmpty(info.getEditor_pic())) {
            holder.editorPic.setVisibility(View.GONE);
        } else {
            holder.editorPic.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(channel, holder.editorPic, info.getEditor_pic(), iconSize, iconSize, true, R.drawable.loading);
        }

        holder.editorName.setText(info.getEditor_name());
        holder.editorName.setVisibility(TextUtils.isEmpty(info.getEditor_name()) ? View.GONE : View.VISIBLE);
    }
}
