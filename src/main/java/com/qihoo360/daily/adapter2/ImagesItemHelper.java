/*
 * Creates and binds holders for cards that show up to three thumbnails. Both layouts, the normal
 * card_images and the compact card_images4_compact, go through one inflate path that also calls
 * bindViewHolder for the common views. Binding sets the headline and shared info fields and shows
 * the favourite time when from is 1. It splits the pipe-separated url list and loads each present
 * thumbnail with its index tag and ArticleClickListener2. The whole card goes to
 * ArticleTextClickListener.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.FavouriteInfo;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.ImageLoader;

public class ImagesItemHelper extends NewsItemHelper {
    /**
     * Computed once at class load: screen width minus 54dp, split three ways; a 1080px screen at
     * density 3 gives (1080 - 162) / 3 = 306px.
     */
    private static int itemWidth =
            (AppUtils.getScreenWidth(Application.getInstance()) - (int) AppUtils.dpToPx(Application.getInstance(), 54)) / 3;
    /**
     * Height is about width / 4 * 3; 306 / 1.333 truncates to 229px.
     */
    private static int itemHeight = (int) (itemWidth / 1.333);

    public static ViewHolder createViewHolder(Context context) {
        return inflateViewHolder(context, R.layout.card_images);
    }

    private static ViewHolder inflateViewHolder(Context context, int res) {
        View itemView = View.inflate(context, res, null);
        itemView.setBackgroundResource(R.drawable.cards_white);
        ImageViewHolder3 holder = new ImageViewHolder3(itemView);
        // Common views are found through bindViewHolder before the three thumbnails are looked up.
        bindViewHolder(itemView, holder);

        //图片1
        holder.thumbnail1 = (ImageView) itemView.findViewById(R.id.thumbnail_1);
        //图片2
        holder.thumbnail2 = (ImageView) itemView.findViewById(R.id.thumbnail_2);
        //图片3
        holder.thumbnail3 = (ImageView) itemView.findViewById(R.id.thumbnail_3);
        return holder;
    }

    public static void bindImagesViewHolder(Activity activity, ViewHolder viewHolder, int position, Info info, String
            source, int viewType, int from) {
        ImageViewHolder3 holder = (ImageViewHolder3) viewHolder;
        //标题
        String title = info.getTitle();
        if (!TextUtils.isEmpty(title)) {
            holder.headline.setText(title);
            NewsItemHelper.setReadColor(info, holder.headline);
        }
        NewsItemHelper.bindInfoItem(holder, info);

        // When from is 1 the caller must pass a FavouriteInfo, because of the cast on the next
        // line.
        if (from == 1) {
            String favoTime = ((FavouriteInfo) info).getFavoTime();
            if (TextUtils.isEmpty(favoTime)) {
                holder.favoTimeView.setVisibility(View.INVISIBLE);
                holder.favoTimeDivider.setVisibility(View.INVISIBLE);
            } else {
                holder.favoTimeView.setVisibility(View.VISIBLE);
                holder.favoTimeDivider.setVisibility(View.INVISIBLE);
                // The fav_time string is followed directly by the raw favourite time value.
                holder.favoTimeView.setText(activity.getString(R.string.fav_time) + favoTime);
            }
        }

        // 图片加载
        String[] parts = null;
        String imgurl = info.getImgurl();
        if (!TextUtils.isEmpty(imgurl)) {
            parts = imgurl.split("\\|");
        }
        // One listener instance serves all thumbnails; each thumbnail also carries its index (0, 1
        // or 2) under the thumbnail_index tag.
        ArticleClickListener2 picListener = new ArticleClickListener2(activity, source, info, position,
                viewType, holder, parts);
        // Thumbnails are hidden first and made VISIBLE only for the urls present, so a recycled
        // holder does not show old images.
        holder.thumbnail1.setVisibility(View.INVISIBLE);
        holder.thumbnail2.setVisibility(View.INVISIBLE);
        holder.thumbnail3.setVisibility(View.INVISIBLE);
        if (parts != null) {
            if (parts.length > 0) {
                // The centred placeholder drawable shows until loadImage replaces it.
                holder.thumbnail1.setScaleType(ImageView.ScaleType.CENTER);
                holder.thumbnail1.setImageResource(R.drawable.icon_tupang_1);
                ImageLoader.loadImage(source, holder.thumbnail1, parts[0], itemWidth, itemHeight, false, R.drawable
                        .icon_tupang_1);
                holder.thumbnail1.setVisibility(View.VISIBLE);
                holder.thumbnail1.setOnClickListener(picListener);
                holder.thumbnail1.setTag(R.id.thumbnail_index, 0);
            }
            // With "a|b" only the first two thumbnails become visible and the third stays hidden
            // from the reset above.
            if (parts.length > 1) {
                ImageLoader.loadImage(source, holder.thumbnail2, parts[1], itemWidth, itemHeight, false, R.drawable
                        .icon_tupang_1);
                holder.thumbnail2.setVisibility(View.VISIBLE);
                holder.thumbnail2.setOnClickListener(picListener);
                holder.thumbnail2.setTag(R.id.thumbnail_index, 1);
            }
            if (parts.length > 2) {
                holder.thumbnail3.setScaleType(ImageView.ScaleType.CENTER);
                holder.thumbnail3.setImageResource(R.drawable.icon_tupang_1);
                ImageLoader.loadImage(source, holder.thumbnail3, parts[2], itemWidth, itemHeight, false, R.drawable
                        .icon_tupang_1);
                holder.thumbnail3.setVisibility(View.VISIBLE);
                holder.thumbnail3.setOnClickListener(picListener);
                holder.thumbnail3.setTag(R.id.thumbnail_index, 2);
            }
        }

        // The card tap gets the same parts array, which is null when the item has no image url.
        holder.itemView.setOnClickListener(new ArticleTextClickListener(activity, holder, info, parts, position,
                source, viewType));
    }

    /**
     * The compact layout shares inflateViewHolder, so bindImagesViewHolder binds it the same way.
     */
    public static ViewHolder createCompactViewHolder(Context context) {
        return inflateViewHolder(context, R.layout.card_images4_compact);
    }
}
