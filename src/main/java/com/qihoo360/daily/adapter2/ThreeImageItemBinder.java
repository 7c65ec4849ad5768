/*
 * Builds and fills rows that show a title, source, relative time, comment count and up to three
 * pictures side by side. createViewHolder looks up all the views and hides the divider. bindView
 * attaches a DetailClickListener, so a tap opens DailyDetailActivity whatever the item kind. It
 * then spreads the first three '|'-separated image addresses over the three slots.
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
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.ImageLoader;

/**
 * 组图（三图） ViewHolder
 */
public class ThreeImageItemBinder extends NewsItemHelper {

    /**
     * Each picture gets a third of the screen width left after 54 dp of margins, and about three
     * quarters of that as height. For example, a 1080-pixel screen at 3x density gives (1080 -
     * 162) / 3 = 306 wide, and 306 / 1.333 rounds down to 229 high.
     */
    private static int imageWidth = (AppUtils.getScreenWidth(Application.getInstance()) - ((int) AppUtils.dpToPx(Application.getInstance(), 54))) / 3;
    private static int imageHeight = (int) (imageWidth / 1.333);

    public static RecyclerView.ViewHolder createViewHolder(Context context) {
        View view = View.inflate(context, R.layout.item_three_image, null);

        ThreeImageViewHolder holder = new ThreeImageViewHolder(view);
        holder.image1 = (ImageView) view.findViewById(R.id.image1);
        holder.image2 = (ImageView) view.findViewById(R.id.image2);
        holder.image3 = (ImageView) view.findViewById(R.id.image3);
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.source = (TextView) view.findViewById(R.id.source);
        holder.time = (TextView) view.findViewById(R.id.time);
        holder.commentCount = (TextView) view.findViewById(R.id.comment);
        holder.divider = view.findViewById(R.id.divider);

        // The divider is hidden once, at creation, and bindView never shows it again.
        holder.divider.setVisibility(View.GONE);

        return holder;
    }

    public static void bindView(Context context, RecyclerView.ViewHolder viewHolder, Info info) {
        // The holder must be a ThreeImageViewHolder, because it is cast without a check.
        ThreeImageViewHolder holder = (ThreeImageViewHolder) viewHolder;
        holder.itemView.setOnClickListener(new DetailClickListener(context, info));

        holder.title.setText(info.getTitle());
        holder.source.setText(info.getSrc());
        String pdate = info.getPdate();
        holder.time.setText(CommonUtils.formatRelativeTimeOf(pdate));

        String cmt_cnt = info.getCmt_cnt();
        if (!TextUtils.isEmpty(cmt_cnt)) {
            holder.commentCount.setText(cmt_cnt);
        }

        String url = info.getImgurl();
        String[] imgs = null;
        if (!TextUtils.isEmpty(url)) {
            imgs = url.split("\\|");
        }

        // Image slots are hidden first and made VISIBLE only for the URLs present.
        holder.image1.setVisibility(View.INVISIBLE);
        holder.image2.setVisibility(View.INVISIBLE);
        holder.image3.setVisibility(View.INVISIBLE);
        // A slot is filled only if its address exists. For example, "a|b" shows two pictures and
        // leaves the third slot invisible but still taking space. Any addresses beyond the third
        // are ignored.
        if (imgs != null) {
            if (imgs.length > 0) {
                ImageLoader.loadImage(null, holder.image1, imgs[0], imageWidth, imageHeight, false, R.drawable.loading1);
                holder.image1.setVisibility(View.VISIBLE);
            }
            if (imgs.length > 1) {
                ImageLoader.loadImage(null, holder.image2, imgs[1], imageWidth, imageHeight, false, R.drawable.loading1);
                holder.image2.setVisibility(View.VISIBLE);
            }
            if (imgs.length > 2) {
                ImageLoader.loadImage(null, holder.image3, imgs[2], imageWidth, imageHeight, false, R.drawable.loading1);
                holder.image3.setVisibility(View.VISIBLE);
            }
        }
    }
}
