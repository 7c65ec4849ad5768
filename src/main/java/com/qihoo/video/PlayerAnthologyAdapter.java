/*
 * Adapter for an episode picker that shows one TextView per episode, with the count taken from
 * WebsiteInfo.getUpdatedInfo. The playing episode is highlighted, and episodes whose number
 * appears in getLost get a different color. Labels come from a string resource, with each '$'
 * replaced by the 1-based episode number. setPlayIndex refreshes the list, while setWebsiteInfo
 * changes the count without notifying.
 */
package com.qihoo.video;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qihoo.mediaplayer.R;

/**
 * 单剧选集功能adapter
 * 
 */
public class PlayerAnthologyAdapter extends BaseAdapter {

	private int playIndex = -1;
	private int anthologyCount = 0;

	private Context mContext = null;
	private String playCurrentIndex = null;

	private WebsiteInfo webSiteInfo = null;

	public PlayerAnthologyAdapter(Context context) {
		this.mContext = context;
		playCurrentIndex = this.mContext.getResources().getString(
				R.string.playCurrentIndexString);
	}

	@Override
	public int getCount() {
		return anthologyCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView view = null;
		if (convertView != null) {
			view = (TextView) convertView;
		} else {
			view = (TextView) LayoutInflater.from(mContext).inflate(
					R.layout.anthology_layout, null);
		}
		// Recycled views keep the clickable state and color of their previous position, so both
		// are reset before being set again.
		view.setClickable(false);
		view.setBackgroundResource(R.drawable.antholoy_background_selector);

		if (playIndex == position) {
			ColorStateList textColor = mContext.getResources()
					.getColorStateList(R.drawable.text_hightlighted_color_selector);
			if (textColor != null) {
				view.setTextColor(textColor);
			}
		} else {
			ColorStateList textColor = mContext.getResources()
					.getColorStateList(R.color.text_color_pressed);
			if (textColor != null) {
				view.setTextColor(textColor);
			}

		}

		// 如果资源可用判断哪一集不能播放
		if (webSiteInfo != null && webSiteInfo.getLost() != null
				&& webSiteInfo.getLost().length > 0) {
			int[] lost = webSiteInfo.getLost();
			for (int value : lost) {
				// lost 值大于0，按照剧集计算
				if (value == position + 1) {
					view.setClickable(true);
					view.setTextColor(mContext.getResources().getColor(
							R.color.source_checked_color));
				}
			}
		}

		if (playCurrentIndex != null) {
			String playText = null;
			int current_text = position + 1;
			// With a template "Ep $", position 2 becomes "Ep 3"; a template without '$' sets no
			// text, so a recycled view keeps its old label.
			if (playCurrentIndex.indexOf("$") >= 0) {
				playText = String.valueOf(current_text);
				playText = playCurrentIndex.replaceAll("\\$", playText);
				view.setText(playText);
			}
		}

		return view;
	}

	/**
	 * 设置正在播放第几集
	 * 
	 * @param index
	 */
	public void setPlayIndex(int index) {
		this.playIndex = index;
		notifyDataSetChanged();
	}

	/**
	 * 根据webSiteInfo获得选集总个数信息
	 * 
	 * @param webSiteInfo
	 */
	public void setWebsiteInfo(WebsiteInfo webSiteInfo) {
		if (webSiteInfo != null) {
			this.webSiteInfo = webSiteInfo;
			anthologyCount = (int) this.webSiteInfo.getUpdatedInfo();
		}
	}

}
