/*
 * Creates and binds image-gallery rows. The holder gets a title and an image view; binding sets
 * the title, loads the first image URL and attaches an ImageClickListener.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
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
import com.qihoo360.daily.util.ImageLoader;

public class ImageItemHelper extends NewsItemHelper {
    /**
     * Computed once, when the class is first loaded, from the application instance.
     */
    private static int screenWidth = AppUtils.getScreenWidth(Application.getInstance());
    /**
     * Screen width divided by 2.17 and truncated, e.g. 1080 / 2.17 = 497.7 gives 497.
     */
    private static int thumbWidth = (int) (screenWidth / 2.17);

    public static RecyclerView.ViewHolder createImageViewHolder(Context context){
        View view = View.inflate(context, R.layout.list_item_atlas, null);
        ImageViewHolder imageViewHolder = new ImageViewHolder(view);
        imageViewHolder.image = (ImageView) view.findViewById(R.id.news_content_item_image);
        imageViewHolder.title = (TextView) view.findViewById(R.id.atlas_title);
        return imageViewHolder;
    }

    public static void bindImageItem(Activity activity, RecyclerView.ViewHolder viewHolder, String loadTag, Info info) {
        // Nothing is bound when any argument is null, so a recycled holder then keeps its old
        // content.
        if(info == null || viewHolder == null || activity ==null) return;
        ImageViewHolder imageViewHolder = (ImageViewHolder) viewHolder;
        imageViewHolder.title.setText(info.getTitle());
        String imgurl = info.getImgurl();
        if(!TextUtils.isEmpty(imgurl) ) {
            // The field may hold several URLs joined by '|', and only the first is loaded, e.g.
            // "a.jpg|b.jpg" gives "a.jpg".
            String[] imgurls = imgurl.split("\\|");
            if (imgurls != null && imgurls.length > 0) {
                imgurl = imgurls[0];
            }
        }
        ImageLoader.loadImage(loadTag, imageViewHolder.image, imgurl, screenWidth, thumbWidth, false, R.drawable.atlas_placeholder);
        imageViewHolder.itemView.setOnClickListener(new ImageClickListener(info, activity));
    }
}
