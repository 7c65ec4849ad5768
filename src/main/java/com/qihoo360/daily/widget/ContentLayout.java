/*
 * Lays out children normally, but while DailyItemParent.needAnimation() is true it positions only
 * the convert container child. It slides that child down from above its top edge by the fraction
 * last passed to setParentBottom. The container's height and width are captured on the first
 * animated pass and kept afterwards.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.qihoo360.daily.R;

/**
 * 卡片动画时会调用的RelativeLayout
 * 		-
 * 		-	在不调用的时候表现的跟普通的ViewGroup没区别
 * 			所以看的时候请留意 needAnimation 字样
 *
 */
public class ContentLayout extends RelativeLayout {

	private int pBottom;
	private int measuredHeight;
	private int measuredWidth;
	private int fromH;
	private int totleHeight;
	private float interpolatedTime;

	public ContentLayout(Context context) {
		super(context);
	}

	public ContentLayout(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
	}

	public ContentLayout(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (!DailyItemParent.needAnimation()) {
			super.onLayout(changed, l, t, r, b);
		} else {
			int pl = getPaddingLeft();
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View converContainer = getChildAt(i);
				if (converContainer.getId() == R.id.adapter_daily_convertContainer) {
					// Cached on the first animated layout and never reset afterwards.
					if (measuredHeight == 0) {
						measuredHeight = converContainer.getMeasuredHeight();
					}
					// The box keeps its full height while it moves: with height 200 and fraction
					// 0.25, top is -150 and bottom is 50; at fraction 1 it sits at 0 to 200.
					int top = (int) (- measuredHeight * (1.0f - interpolatedTime));
					int bottom = (int) (measuredHeight * interpolatedTime);
					int right = getMeasuredWidth();
					converContainer.layout(pl, top, right, bottom);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int ws, int hs) {
		super.onMeasure(ws, hs);
		if(DailyItemParent.needAnimation()&&measuredWidth == 0){
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View e = getChildAt(i);
				if (e.getId() == R.id.adapter_daily_convertContainer && e.getVisibility() != View.GONE) {
					measuredWidth = e.getMeasuredWidth();
					measureChild(e, measuredWidth, getMeasuredHeight());
				}
			}
		}
	}

	/**
	 * Of these values only interpolatedTime is read here, by onLayout, so it must be set before
	 * the layout pass of each animation frame.
	 */
	public void setParentBottom(int pBottom, int fromH, int totleHeight, float interpolatedTime) {
		this.pBottom = pBottom;
		this.fromH = fromH;
		this.totleHeight = totleHeight;
		this.interpolatedTime = interpolatedTime;
	}
}
