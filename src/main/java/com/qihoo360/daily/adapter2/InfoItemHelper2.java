/*
 * Builds and binds the info row, which shows up to six images. createViewHolder inflates
 * list_info2, lets the inherited bindViewHolder set up the base holder, then caches the image and
 * text views. bindInfo first attaches a click listener and runs the inherited bindInfoItem. It
 * then fills the summary, clears and reloads the images, and shows or hides the editor image and
 * the source text.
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
import com.qihoo360.daily.image.ImageViewTarget;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.ImageLoader;
import com.squareup.picasso.Picasso;

public class InfoItemHelper2 extends NewsItemHelper {

    public static RecyclerView.ViewHolder createViewHolder(Context context) {
        View view = View.inflate(context, R.layout.list_info2, null);
        // Sets the row's background drawable before the holder is built around the view.
        view.setBackgroundResource(R.drawable.list_item_bg);
        InfoHolder holder = new InfoHolder(view);
        bindViewHolder(view, holder);
        // Fixed at six slots; bindInfo loads at most this many URLs.
        holder.imageViews = new ImageView[6];
        holder.imageViews[0] = (ImageView) view.findViewById(R.id.info_image_1);
        holder.imageViews[1] = (ImageView) view.findViewById(R.id.info_image_2);
        holder.imageViews[2] = (ImageView) view.findViewById(R.id.info_image_3);
        holder.imageViews[3] = (ImageView) view.findViewById(R.id.info_image_4);
        holder.imageViews[4] = (ImageView) view.findViewById(R.id.info_image_5);
        holder.imageViews[5] = (ImageView) view.findViewById(R.id.info_image_6);
        holder.editorImage = (ImageView) view.findViewById(R.id.editor_image_item);
        holder.sourceText = (TextView) view.findViewById(R.id.source_text);
        holder.tagText = (TextView) view.findViewById(R.id.tag_text);
        holder.summaryText = (TextView) view.findViewById(R.id.summary_text);
        return holder;
    }

    public static void bindInfo(Activity context, Fragment fragment, RecyclerView.ViewHolder viewHolder, Info info, String activityTag, int position) {
        InfoHolder holder = (InfoHolder) viewHolder;
        // Each bind attaches a new listener that captures this item and position, replacing the
        // one left from the row's earlier item.
        holder.itemView.setOnClickListener(new InfoClickListener2(info, context, holder, activityTag, position));
        bindInfoItem(holder, info);
        String summary = info.getSummary();
        // A null or empty summary is written as an empty string.
        if (TextUtils.isEmpty(summary)) {
            summary = "";
        }
        holder.summaryText.setText(summary);
        String imageUrl = info.getImgurl();
        // The first image gets 66.4% of the screen width as both width and height, and the others
        // 32.8%. On a 1080-pixel screen the casts truncate 717.12 and 354.24 to 717 and 354.
        int firstSize = (int) (AppUtils.getScreenWidth(context) * 0.664);
        int size = (int) (AppUtils.getScreenWidth(context) * 0.328);
        for (ImageView imageView : holder.imageViews) {
            // Every slot's pending Picasso request is cancelled and its drawable cleared before
            // loading, so a Picasso load started for the row's previous item does not finish into
            // it.
            Picasso.with(context).cancelRequest(imageView);
            imageView.setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            // The URLs are separated by "|"; URLs past the six image slots are not shown.
            String[] urls = imageUrl.split("\\|");
            // A string made only of separators, such as "||", splits into an empty array, so
            // nothing is loaded.
            if (urls.length > 0) {
                for (int i = 0; i < urls.length && i < holder.imageViews.length; i++) {
                    // Image slots beyond the number of URLs were cleared above, so a recycled row
                    // does not keep old pictures.
                    ImageLoader.loadImage(activityTag, holder.imageViews[i], urls[i], (i == 0 ? firstSize : size), (i == 0 ? firstSize : size), false, R.drawable.image_placeholder);
                }
            }
        }
        // Without an editor picture URL the editor image is hidden. Otherwise it loads through the
        // image package's ImageLoader singleton, not the util ImageLoader used for the row images.
        if (TextUtils.isEmpty(info.getEditor_pic())) {
            holder.editorImage.setVisibility(View.GONE);
        } else {
            holder.editorImage.setVisibility(View.VISIBLE);
            com.qihoo360.daily.image.ImageLoader.getInstance().loadImage(context, info.getEditor_pic(), new ImageViewTarget(holder.editorImage), 1, true);
        }
        holder.sourceText.setText(info.getSrc());
        // The source text is written before its visibility is set, so an empty source both clears
        // the old text and hides the view.
        holder.sourceText.setVisibility(TextUtils.isEmpty(info.getSrc()) ? View.GONE : View.VISIBLE);
    }

}
