/*
 * Inflates article rows and fills them from an Info. createViewHolder looks up the child views
 * once and stores them in an ArticleViewHolder. bindView then copies the title, source, relative
 * time, comment count and first image into those views and attaches an ArticleClickListener for
 * taps, so it must run on a holder made by createViewHolder.
 */
package com.qihoo360.daily.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.ImageLoader;

/**
 * 文章条目的帮助类
 */
public class ArticleItemBinder {
    public static RecyclerView.ViewHolder createViewHolder(Context context) {
        View view = View.inflate(context, R.layout.item_article, null);

        ArticleViewHolder holder = new ArticleViewHolder(view);
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.source = (TextView) view.findViewById(R.id.source);
        holder.time = (TextView) view.findViewById(R.id.time);
        holder.image = (ImageView) view.findViewById(R.id.img);
        holder.commentCount = (TextView) view.findViewById(R.id.comment);

        return holder;
    }

    public static void bindView(Context context, RecyclerView.ViewHolder viewHolder, Info info) {
        // A null holder or a holder of any other type is left untouched, so a view-type mix-up
        // leaves the row as it was instead of failing on a cast.
        if (viewHolder != null && viewHolder instanceof ArticleViewHolder) {
            ArticleViewHolder holder = (ArticleViewHolder) viewHolder;
            // A fresh listener is built on every bind, so a recycled row opens the Info it
            // currently shows, not the one it showed before.
            holder.itemView.setOnClickListener(new ArticleClickListener(info, context, holder));

            NewsItemHelper.setReadColor(info, holder.title);

            holder.title.setText(info.getTitle());
            holder.source.setText(info.getSrc());
            String pdate = info.getPdate();
            holder.time.setText(CommonUtils.formatRelativeTimeOf(pdate));

            String cmt_cnt = info.getCmt_cnt();
            if (!TextUtils.isEmpty(cmt_cnt)) {
                holder.commentCount.setText(cmt_cnt);
            }

            String url = info.getImgurl();
            if (!TextUtils.isEmpty(url)) {
                holder.image.setVisibility(View.VISIBLE);
                // imgurl may hold several addresses separated by '|', and only the first is shown.
                // For example, "a.jpg|b.jpg" loads "a.jpg".
                String[] imgs = url.split("\\|");
                if (imgs.length > 0) {
                    url = imgs[0];
                }
                ImageLoader.loadImageDp(null, holder.image, url, R.dimen.list_column_wh, R.dimen.list_column_hh, false, R.drawable.loading1);
            } else {
                holder.image.setVisibility(View.GONE);
            }
        }
    }
}
