/*
 * Builds and binds RecyclerView holders for GIF cards. createGifViewHolder inflates card_gif and
 * caches its views in a GifViewHolder. bindGifViewHolder fills the title and routes card taps to
 * GifClickListener. It configures the GifView from the item's pipe-separated image urls and wires
 * the digg, bury and share controls to one listener from createItemClickListener. releaseGif puts
 * a holder's GifView back to its placeholder.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.util.ImageLoader;

import pl.droidsonroids.gif.GifView;

public class GifItemHelper extends NewsItemHelper {
    public static ViewHolder createGifViewHolder(Context context) {
        View itemView = View.inflate(context, R.layout.card_gif, null);
        itemView.setBackgroundResource(R.drawable.cards_white);
        GifViewHolder holder = new GifViewHolder(itemView);

        holder.gifView = (GifView) itemView.findViewById(R.id.image);
        holder.contentView = itemView.findViewById(R.id.content_view);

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


    /**
     * Returns the first segment of the pipe-separated list, so "a.jpg|b.gif" gives "a.jpg"; null
     * or empty input gives null.
     */
    private static String getFirstImageUrl(String imgurl) {
        return TextUtils.isEmpty(imgurl) ? null : imgurl.split("\\|")[0];
    }

    /**
     * Returns the second segment, so "a.jpg|b.gif" gives "b.gif"; a single-segment or empty input
     * gives null.
     */
    private static String getSecondImageUrl(String imgurl) {
        String url;
        if (!TextUtils.isEmpty(imgurl)) {
            String[] imgs = imgurl.split("\\|");
            url = imgs.length > 1 ? imgs[1] : null;
        } else {
            url = null;
        }
        return url;
    }

    public static void bindGifViewHolder(Activity activity, ViewHolder viewHolder, int position, Info info, String
            source, int viewType) {
        GifViewHolder holder = (GifViewHolder) viewHolder;
        //标题
        holder.title.setText(info.getTitle());
        NewsItemHelper.setReadColor(info, holder.title);

        holder.itemView.setOnClickListener(new GifClickListener(activity, holder, info, position, source));

        String url = getSecondImageUrl(info.getImgurl());
        String secondImgurl = url;
        String firstImgurl = getFirstImageUrl(info.getImgurl());
        // The size is read from the second url only, and both urls below are zoomed to that same
        // width and height.
        int[] size = ImageLoader.getImageSize(secondImgurl);
        secondImgurl = ImageLoader.buildZoomUrl(secondImgurl, size[0], size[1]);
        firstImgurl = ImageLoader.buildZoomUrl(firstImgurl, size[0], size[1]);
        // The second url goes first and the first url second; GifImageCallback marks the item read
        // when play is requested.
        holder.gifView.configure(secondImgurl, firstImgurl, size[0], size[1],
                new GifImageCallback(activity, holder, info));

        NewsItemHelper.bindDiggButtons(activity, holder, info);

        //分享按钮点击事件
        View.OnClickListener listener = null;
        // While favourites are being edited, null is set on every control, which removes listeners
        // left on a recycled holder by an earlier bind.
        if (!AppPrefs.isFavorEdit(activity)) {
            // The share image is the zoomed second url, and the last argument is false here, while
            // news cards pass true.
            listener = createItemClickListener(activity, holder, info, secondImgurl, false);
        }
        holder.shareView.setOnClickListener(listener);
        holder.diggView.setOnClickListener(listener);
        holder.buryView.setOnClickListener(listener);
        holder.buryCount.setOnClickListener(listener);
        holder.shareAltView.setOnClickListener(listener);
        // Unlike news cards, the content area also gets the shared listener.
        holder.contentView.setOnClickListener(listener);
    }

    public static void releaseGif(RecyclerView.ViewHolder holder) {
        // Tolerates a null holder or item view, so callers may pass whatever RecyclerView hands
        // back.
        if (holder == null || holder.itemView == null) {
            return;
        }

        GifViewHolder holder1 = (GifViewHolder) holder;
        if (holder1.gifView != null) {
            // Shows the placeholder in place of the GIF, for example when the holder leaves the
            // screen or is recycled.
            holder1.gifView.showPlaceholder();
        }
    }
}
