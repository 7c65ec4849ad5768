/*
 * Builds and fills plain list rows with a left thumbnail and a main thumbnail for BaseInfo items,
 * including News items and FavouriteInfo items. createViewHolder looks up the two thumbnail views
 * and then calls the inherited bindViewHolder. bindView attaches a BaseInfoClickListener2 and
 * calls bindInfoItem for the shared fields. It then adjusts the favourite time text, the image
 * visibility and the thumbnail.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.model.FavouriteInfo;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.News;
import com.qihoo360.daily.util.ImageLoader;

public class ListItemBinder extends NewsItemHelper {


    public static RecyclerView.ViewHolder createViewHolder(Context context) {

        View view = View.inflate(context, R.layout.item_list, null);
        view.setBackgroundResource(R.drawable.card_selector);

        ImageViewHolder2 holder = new ImageViewHolder2(view);
        holder.thumbLeft = (ImageView) view.findViewById(R.id.thumbLeft);
        holder.thumb = (ImageView) view.findViewById(R.id.imageView);

        bindViewHolder(view, holder);

        return holder;
    }

    public static void bindView(Activity activity, RecyclerView.ViewHolder viewHolder, BaseInfo baseInfo, String channel, int position, int type) {

        ImageViewHolder2 holder = (ImageViewHolder2) viewHolder;

        holder.itemView.setOnClickListener(new BaseInfoClickListener2(baseInfo, activity, holder, channel, position));


        bindInfoItem(holder, baseInfo);

        // type 1 requires a FavouriteInfo, since the item is cast to one. Its save time replaces
        // the info text, and extraInfo is hidden either way. When there is no time, the info text
        // is hidden too. INVISIBLE rather than GONE keeps the space these views take.
        if (type == 1) {
            String time = ((FavouriteInfo) baseInfo).getFavoTime();

            if (TextUtils.isEmpty(time)) {
                holder.infoText.setVisibility(View.INVISIBLE);
                holder.extraInfo.setVisibility(View.INVISIBLE);
            } else {
                holder.infoText.setVisibility(View.VISIBLE);
                holder.extraInfo.setVisibility(View.INVISIBLE);
                holder.infoText.setText(activity.getString(R.string.favorite_at) + time);
            }
        }

        // Rows of view type 11 hide both image areas, and every other view type shows them.
        switch (viewHolder.getItemViewType()) {
            case 11:
                holder.thumbLeft.setVisibility(View.GONE);
                holder.imageContainer.setVisibility(View.GONE);
                break;
            default:
                holder.thumbLeft.setVisibility(View.VISIBLE);
                holder.imageContainer.setVisibility(View.VISIBLE);
                break;
        }

        String img = null;
        // News items use their first pics entry. Other items must be Info, whose imgurl string is
        // passed to the loader as it is, with no '|' split.
        if (baseInfo instanceof News) {
            img = ((News) baseInfo).pics[0];
        } else {
            img = ((Info) baseInfo).getImgurl();
        }

        if (!TextUtils.isEmpty(img)) {
            ImageLoader.loadImageDp(channel, holder.thumb, img, R.dimen.list_column_wh, R.dimen.list_column_hh, false, R.drawable.loading1);
        }
    }

}
