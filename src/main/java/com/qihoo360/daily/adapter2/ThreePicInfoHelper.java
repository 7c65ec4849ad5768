/*
 * Builds and binds rows that show up to three thumbnails. The thumbnail size is computed once from
 * the screen width. createViewHolder inflates the layout, runs the shared setup and collects the
 * three image views. bindInfo takes image URLs either from a News array or from an Info string
 * split on '|', fills the common fields, sets each slot's visibility and loads one image into each
 * slot that has a path.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.News;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.ImageLoader;

public class ThreePicInfoHelper extends NewsItemHelper {

    /**
     * The screen width minus 54 dp, split three ways, with the height kept at about 4:3. Example:
     * 1080 px at density 3 gives (1080 - 162) / 3 = 306 wide, and 306 / 1.333 truncates to 229
     * high.
     */
    private static int thumbWidth = (AppUtils.getScreenWidth(Application.getInstance()) - (int) AppUtils.dpToPx(Application.getInstance(), 54)) / 3;
    private static int thumbHeight = (int) (thumbWidth / 1.333);

    public static RecyclerView.ViewHolder createViewHolder(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_infomation_with_three_images, null);
        view.setBackgroundResource(R.drawable.bg_feed_list_item);
        ThreePicViewHolder holder = new ThreePicViewHolder(view);
        bindViewHolder(view, holder);

        holder.picture1 = (ImageView) view.findViewById(R.id.picture1);
        holder.picture2 = (ImageView) view.findViewById(R.id.picture2);
        holder.picture3 = (ImageView) view.findViewById(R.id.picture3);
        return holder;
    }

    public static void bindInfo(Activity activity, Fragment fragment, RecyclerView.ViewHolder vh, BaseInfo info, String source, int position) {
        ThreePicViewHolder holder = (ThreePicViewHolder) vh;
        vh.itemView.setOnClickListener(new InfoClickListener4(info, activity, holder, source, position));

        String[] imagePaths = null;
        // Any item that is not a News must be an Info, or the cast throws. An Info string such as
        // "a.jpg|b.jpg" splits into two paths. A null or empty string leaves imagePaths null, so
        // all three slots end up hidden.
        if (info instanceof News) {
            imagePaths = ((News) info).pics;
        } else {
            String imageUrl = ((Info) info).getImgurl();
            if (!TextUtils.isEmpty(imageUrl)) {
                imagePaths = imageUrl.split("\\|");
            }
        }

        bindInfoItem(holder, info);

        // Slots without an image are hidden, so a recycled holder does not show an old picture.
        int shown = imagePaths == null ? 0 : imagePaths.length;
        holder.picture1.setVisibility(shown > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.picture2.setVisibility(shown > 1 ? View.VISIBLE : View.INVISIBLE);
        holder.picture3.setVisibility(shown > 2 ? View.VISIBLE : View.INVISIBLE);
        // Paths after the third are ignored. A two-entry array fills picture1 and picture2 only.
        if (imagePaths != null) {
            final int length = imagePaths.length;
            if (length > 0) {
                ImageLoader.loadImage(source, holder.picture1, imagePaths[0], thumbWidth, thumbHeight, false, R.drawable.placeholder_news);
            }
            if (length > 1) {
                ImageLoader.loadImage(source, holder.picture2, imagePaths[1], thumbWidth, thumbHeight, false, R.drawable.placeholder_news);
            }
            if (length > 2) {
                ImageLoader.loadImage(source, holder.picture3, imagePaths[2], thumbWidth, thumbHeight, false, R.drawable.placeholder_news);
            }
        }
    }
}
