/*
 * Creates and binds holders for single-image news cards. bindNewsViewHolder takes the first url
 * from the item's pipe-separated list and gets the aspect ratio from the size ImageLoader reports
 * for it. It sizes the RatioImageView and the load request by that ratio. It routes card taps to
 * NewsClickListener2 and the digg, bury and share controls to one listener from
 * createItemClickListener.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.ImageLoader;
import com.qihoo360.daily.widget.RatioImageView;

public class NewsItemHelper2 extends NewsItemHelper {
    /**
     * Returns width / height from getImageSize, so 600x300 gives 2.0 and 800x600 gives 1.333; any
     * failure returns the default 2.
     */
    public static float getImageRatio(String url) {
        int[] wh = ImageLoader.getImageSize(url);
        float imageRatio = 2f;
        try {
            // Float division by zero would give Infinity or NaN, so zero height is thrown into the
            // catch below and the method returns 2.
            if (wh[1] == 0) {
                throw new ArithmeticException("zero height");
            }
            imageRatio = (float) wh[0] / wh[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageRatio;
    }


    public static ViewHolder createViewHolder(Context context) {
        View itemView = View.inflate(context, R.layout.card_news, null);
        itemView.setBackgroundResource(R.drawable.cards_white);
        NewsViewHolder holder = new NewsViewHolder(itemView);

        holder.image = (RatioImageView) itemView.findViewById(R.id.image);
        holder.title = (TextView) itemView.findViewById(R.id.title);
        holder.diggCount = (TextView) itemView.findViewById(R.id.digg_count);
        holder.buryCount = (TextView) itemView.findViewById(R.id.bury_count);
        holder.shareAltView = itemView.findViewById(R.id.share_alt);
        holder.diggIcon = (ImageView) itemView.findViewById(R.id.digg_icon);
        holder.buryIcon = (ImageView) itemView.findViewById(R.id.bury_icon);
        holder.diggView = itemView.findViewById(R.id.digg_view);
        holder.shareView = itemView.findViewById(R.id.share_view);
        holder.buryView = itemView.findViewById(R.id.bury_view);
        holder.commentCount = (TextView) itemView.findViewById(R.id.comment_count);
        holder.readCount = (TextView) itemView.findViewById(R.id.read_count);
        return holder;
    }

    public static void bindNewsViewHolder(Activity activity, ViewHolder viewHolder, int position, Info info, String
            source, int viewType) {
        Context context = viewHolder.itemView.getContext();
        NewsViewHolder holder = (NewsViewHolder) viewHolder;
        viewHolder.itemView.setOnClickListener(new NewsClickListener2(holder, info, position, source, activity));
        String title = info.getTitle();
        if (!TextUtils.isEmpty(title)) {
            holder.title.setText(title);
            setReadColor(info, holder.title);
        }

        String imgurl = getFirstImageUrl(info.getImgurl());
        float ratio = getImageRatio(imgurl);
        // 2 is the fallback value, so the view keeps its own ratio then; an image that is exactly
        // 2:1 also skips this call.
        if (ratio != 2f) {
            holder.image.setRatio(ratio);
        }
        // Width is the screen minus 32dp, for example 1080 - 96 = 984px at density 3; with ratio
        // 1.333 the height becomes 738px.
        int layoutWidth = AppUtils.getScreenWidth(Application.getInstance()) - CommonUtils.dipToPx
                (Application.getInstance(), 32f);
        int halfWidth = layoutWidth / 2;
        // a zero ratio falls back to half the width
        int layoutHeight = ratio != 0f ? (int) (layoutWidth / ratio) : halfWidth;
        ImageLoader.loadImage(source, holder.image, imgurl, layoutWidth, layoutHeight, false, R.drawable.icon_tupang);

        holder.title.setText(info.getTitle());

        bindDiggButtons(context, holder, info);

        View.OnClickListener listener = null;
        // While favourites are being edited, every control gets null, which clears listeners from
        // an earlier bind of a recycled holder.
        if (!AppPrefs.isFavorEdit(activity)) {
            // The share image is the first url as it is, unzoomed, with true as the last argument.
            listener = createItemClickListener(activity, holder, info, imgurl, true);
        }
        holder.shareView.setOnClickListener(listener);
        holder.diggView.setOnClickListener(listener);
        holder.buryView.setOnClickListener(listener);
        holder.buryCount.setOnClickListener(listener);
        holder.shareAltView.setOnClickListener(listener);
    }

    /**
     * "a|b" gives "a"; null or empty input comes back unchanged rather than as null.
     */
    public static String getFirstImageUrl(String imgurl) {
        if(!TextUtils.isEmpty(imgurl)) {
            String[] imgs = imgurl.split("\\|");
            if (imgs != null && imgs.length > 0) {
                imgurl = imgs[0];
            }
        }
        return imgurl;
    }
}
