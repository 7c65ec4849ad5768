/*
 * Builds a vertical list of related-news rows under a news item. bindExtNews clears the container
 * and walks the extnews list. For each ExtendInfo, newSubTitleView picks a row layout by getV_t:
 * one text-only, one with a single image, or one with up to three images. Every row gets the
 * shared title, source, time, comment count and tag text, and rows are separated by one-pixel grey
 * dividers. Clicking a v_t 11 row opens SearchDetailActivity; clicking any other row goes through
 * gotoDtail. Both click paths mark the info as read and increase its view count before starting
 * the activity.
 */
package com.qihoo360.daily.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.DailyDetailActivity;
import com.qihoo360.daily.activity.NewsDetailActivity;
import com.qihoo360.daily.activity.SearchDetailActivity;
import com.qihoo360.daily.c.c;
import com.qihoo360.daily.c.d;
import com.qihoo360.daily.e.a_2;
import com.qihoo360.daily.h.b;
import com.qihoo360.daily.model.ExtendInfo;
import com.qihoo360.daily.model.Info;

import java.util.List;

public class ItemExtNews extends LinearLayout {

		
	public ItemExtNews(Context context) {
		super(context);
		init();
	}

	public ItemExtNews(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Fills the text fields that all three row layouts share, so each layout must contain the ids
	 * title, source_txt, time_txt, newstag and comment_count. An empty or null value clears its
	 * field instead of leaving it untouched, and an empty comment count shows "0".
	 */
	private void bindTitle_Source_Time_NewsTag(final ExtendInfo info , View parentView){
		TextView title=(TextView)parentView.findViewById(R.id.title);
		TextView source=(TextView)parentView.findViewById(R.id.source_txt);
		TextView time=(TextView)parentView.findViewById(R.id.time_txt);
		TextView newstag=(TextView)parentView.findViewById(R.id.newstag);
		TextView commentCount=(TextView)parentView.findViewById(R.id.comment_count);
		
		if (!TextUtils.isEmpty(info.getTitle())) {
			title.setText(info.getTitle());
		}else {
			title.setText("");
		}
		a_2.a(info, title);
		if (!TextUtils.isEmpty(info.getSrc())) {
			source.setText(info.getSrc());
		}else {
			source.setText("");
		}
		if (!TextUtils.isEmpty(info.getPdate())) {
			time.setText(b.c(info.getPdate()));
		}else {
			time.setText("");
		}
		if (!TextUtils.isEmpty(info.getCmt_cnt())) {
			commentCount.setText(info.getCmt_cnt());
		}else {
			commentCount.setText("0");
		}
		
		
		if (!TextUtils.isEmpty(info.getNewstag())) {
			newstag.setText(info.getNewstag());
			newstag.setVisibility(VISIBLE);
			// Two specific tag strings get the blue tag drawable and colour, and every other
			// non-empty tag gets the orange one. An empty tag hides the view with GONE so it takes
			// no space in the row.
			if (info.getNewstag().equals("现场")||info.getNewstag().equals("视频")) {
				newstag.setBackgroundResource(R.drawable.tag_blue);
				newstag.setTextColor(Color.parseColor("#579ae6"));
			}else {
				newstag.setBackgroundResource(R.drawable.tag_orange);
				newstag.setTextColor(Color.parseColor("#fc7a4f"));
			}
		}else {
			newstag.setText("");
			newstag.setVisibility(GONE);
		}
		
		
	}
	
	/**
	 * Used by the row click listener for every v_t except 11, always with position -1 there. The
	 * read flag and view count are updated before the intent is built, so the Info extra carries
	 * the new values. isDailyInfo picks the target: DailyDetailActivity when true,
	 * NewsDetailActivity otherwise.
	 */
	final void gotoDtail(Info info, TextView titleView,int position,int requestCode,Activity activity){
		info.setView(info.getView() + 1);
		info.setRead(1);
		a_2.a(activity, info);

		a_2.a(info,titleView);
		Intent intent;
		if(info.isDailyInfo()){
			intent = new Intent(activity, DailyDetailActivity.class);
			b.b(activity,"daily_onClick_kandian");
		}else{
			intent = new Intent(activity, NewsDetailActivity.class);
			b.b(activity,"daily_onClick_common");
		}
		// With CLEAR_TOP, if an instance of the target activity is already in the task, the
		// activities above it are closed instead of another copy being stacked on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("Info", info);
		intent.putExtra("position", position);
		intent.putExtra("from", "daily");
		activity.startActivity(intent);
	}

	private void init() {
		setOrientation(VERTICAL);
	}

	/**
	 * Returns a new, detached row for one extended item, or null for any v_t other than 1, 2, 3 or
	 * 11; bindExtNews skips null rows.
	 */
	private View newSubTitleView(final ExtendInfo info ,final Activity activity,final int requestCode) {
		
		View parentview=null;
		switch (info.getV_t()) {
		case 1:
			parentview=inflate(getContext(), R.layout.item_ext_news_1, null);
			bindTitle_Source_Time_NewsTag(info, parentview);
			break;
		// This case has no body and falls through, so v_t 2 and 11 share the single-image layout
		// and differ only in the image visibility set below.
		case 2:
			
		case 11:
			parentview=inflate(getContext(), R.layout.item_ext_news_2, null);
			bindTitle_Source_Time_NewsTag(info, parentview);
			ImageView imageview=(ImageView)parentview.findViewById(R.id.iv);
			String imgstr=info.getImgurl();
			if (!TextUtils.isEmpty(imgstr)) {
				// imgurl may hold several URLs joined by '|', and only the first is used: "a|b"
				// splits to ["a","b"] and the row loads "a". split drops trailing empty strings,
				// so a value made only of separators gives a zero-length array and nothing is
				// loaded.
				String data [] =imgstr.split("\\|");
				if (data!=null&&data.length>0) {
					imgstr=data[0];
					imgstr=b.a(imgstr,1.385f, 1, com.qihoo360.daily.h.a_2.d(getContext()));
					imageview.setScaleType(ScaleType.CENTER);
					imageview.setImageResource(R.drawable.daily_default_image);
					d.a().a(getContext(), imgstr, new c(imageview),1,false);
				}
			}
			
			//用字段区别一下
			if (11==info.getV_t()) {
				if (TextUtils.isEmpty(imgstr)) {
					imageview.setVisibility(GONE);
				}else {
					imageview.setVisibility(VISIBLE);
				}
			}else {
				imageview.setVisibility(VISIBLE);
			}
			break;
		case 3:
			parentview=inflate(getContext(), R.layout.item_exit_news_3, null);
			bindTitle_Source_Time_NewsTag(info, parentview);
			ImageView imageview1=(ImageView)parentview.findViewById(R.id.iv1);
			ImageView imageview2=(ImageView)parentview.findViewById(R.id.iv2);
			ImageView imageview3=(ImageView)parentview.findViewById(R.id.iv3);
			String img_3_urls=info.getImgurl();
			String [] datas3=null;
			if (!TextUtils.isEmpty(img_3_urls)) {
				datas3=img_3_urls.split("\\|");
			}
			
			// Only as many image views are filled and shown as there are URLs, up to three. For
			// "x|y" iv1 and iv2 load and iv3 keeps the visibility that item_exit_news_3 gives it;
			// extra URLs beyond the third are ignored.
			if (datas3!=null) {
				if (datas3.length>0) {
					imageview1.setScaleType(ScaleType.CENTER);
					imageview1.setImageResource(R.drawable.daily_default_image);
					d.a().a(getContext(), datas3[0], new c(imageview1),1,false);
					imageview1.setVisibility(VISIBLE);
				}
				
				if (datas3.length>1) {
					
					imageview2.setScaleType(ScaleType.CENTER);
					imageview2.setImageResource(R.drawable.daily_default_image);
					d.a().a(getContext(), datas3[1], new c(imageview2),1,false);
					imageview2.setVisibility(VISIBLE);
				}
				
				if (datas3.length>2) {
					
					imageview3.setScaleType(ScaleType.CENTER);
					imageview3.setImageResource(R.drawable.daily_default_image);
					d.a().a(getContext(), datas3[2], new c(imageview3),1, false);
					imageview3.setVisibility(VISIBLE);
				}
			}
			break;
		default:
			return null;
		}
		final TextView titleView=(TextView)parentview.findViewById(R.id.title);
		if (parentview != null) {
			parentview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// v_t 11 rows open SearchDetailActivity with the item's url as a separate
					// extra and without the CLEAR_TOP flag. Every other type goes through
					// gotoDtail.
					if (11==info.getV_t()) {
						info.setRead(1);
						info.setView(info.getView() + 1);
						a_2.a(info , titleView);
						a_2.a(activity, info);
						Intent intent = new Intent(activity, SearchDetailActivity.class);
						intent.putExtra("Info", info);
						intent.putExtra("url", info.getUrl());
						intent.putExtra("from", "daily");
						activity.startActivity(intent);
						b.b(activity, "daily_onClick_wailian");
					}else {
						gotoDtail(info, titleView, -1, requestCode, activity);
					}
				}
			});
		}
		
		return parentview;
	}
	

	
	/**
	 * 绑定拓展新闻。
	 */
	public void bindExtNews(final ExtendInfo extendInfo,Activity activity,int requestCode) {
		
		// A null extnews list hides the whole container. An empty but non-null list keeps the
		// container visible with only the top divider.
		List<ExtendInfo> extNewsContainer = extendInfo.getExtnews();
		setVisibility(extNewsContainer!=null?VISIBLE:GONE);
		// Old rows are removed before any are added, so binding the same view again does not pile
		// up rows.
		removeAllViews();
		if (extNewsContainer!=null) {
			ImageView iv_divide=new ImageView(getContext());
			iv_divide.setImageDrawable(new ColorDrawable(Color.parseColor("#ebebeb")));
			// Dividers are MATCH_PARENT wide (-1) and one pixel tall, with horizontal padding
			// derived from 17.5f through h.a_2.a.
			iv_divide.setPadding((int)com.qihoo360.daily.h.a_2.a(getContext(), 17.5f),0 ,(int)com.qihoo360.daily.h.a_2.a(getContext(), 17.5f) ,0);
			iv_divide.setLayoutParams(new ViewGroup.LayoutParams(-1, 1));
			addView(iv_divide);
			for (int i = 0; i < extNewsContainer.size(); i++) {
				View view = newSubTitleView(extNewsContainer.get(i),activity,requestCode);
				if (view != null) {
					addView(view);
					
					// A divider follows each added row unless it is the last index. The list
					// therefore opens with the top divider and normally ends with a row. If the
					// last item yields null, the row before it still carries its trailing divider.
					if (i<extNewsContainer.size()-1) {
						ImageView imageview=new ImageView(getContext());
						imageview.setImageDrawable(new ColorDrawable(Color.parseColor("#ebebeb")));
						imageview.setLayoutParams(new ViewGroup.LayoutParams(-1, 1));
						imageview.setPadding((int)com.qihoo360.daily.h.a_2.a(getContext(), 17.5f), 0, (int)com.qihoo360.daily.h.a_2.a(getContext(), 17.5f), 0);
						addView(imageview);
					}
					
				}
			}
		}
		
		

		
	}
}
