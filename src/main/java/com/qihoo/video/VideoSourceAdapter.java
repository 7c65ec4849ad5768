/*
 * Binds the WebsiteInfo items held by the ListViewAdapter base into text rows and reuses recycled
 * rows. The text and both drawables are set on every bind, so a reused row shows nothing from its
 * old item.
 */
package com.qihoo.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.mediaplayer.R;

/**
 * The player's source list: one row per WebsiteInfo with its site and quality, the site icon
 * (when asked for) on the left and the source's state on the right.
 */
public class VideoSourceAdapter extends ListViewAdapter {
	private final boolean mShowIcon;

	public VideoSourceAdapter(Context context, boolean showIcon) {
		super(context);
		mShowIcon = showIcon;
	}

	@Override
	protected void OnScrapHeap(View view) {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The root of the row layout is itself the TextView that is filled.
		TextView view = convertView != null ? (TextView) convertView
				: (TextView) LayoutInflater.from(mContext).inflate(R.layout.anthology_layout, parent, false);
		WebsiteInfo info = (WebsiteInfo) getItem(position);
		view.setText(info.getWebsiteNameAndQuality());
		int status = info.getDrawableWithWebsiteStatus();
		// An icon id of 0 or less, or showIcon false, leaves the left side empty; the right side
		// always gets the status drawable.
		view.setCompoundDrawablesWithIntrinsicBounds(mShowIcon && info.getIcon() > 0 ? info.getIcon() : 0, 0, status, 0);
		return view;
	}
}
