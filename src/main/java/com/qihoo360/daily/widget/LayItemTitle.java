/*
 * A LinearLayout that, while DailyItemParent.needAnimation() is true, reports twice its measured
 * height to a one-shot listener after each measure pass.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LayItemTitle extends LinearLayout{
	public LayItemTitle(Context context) {
		super(context);
	}
	
	public LayItemTitle(Context context,AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	
	private OnTitleSizeChanged onTitleSizeChanged;
	private int  measuredHeight;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The listener fires at most once, because it is cleared after the call, and only when the
		// measured height is under 700 pixels. A height of 240 reports 480, while taller
		// measurements wait for a later pass.
		if (DailyItemParent.needAnimation()) {
			measuredHeight=getMeasuredHeight();
			if (onTitleSizeChanged != null && measuredHeight < 700) {
				onTitleSizeChanged.onSizeChanged(measuredHeight*2);
				onTitleSizeChanged=null;
			}
		}
		
	}
	
	public void setOnTitleSizeChangedListener(OnTitleSizeChanged onTitleSizeChanged) {
		this.onTitleSizeChanged = onTitleSizeChanged;
	}




	/**
	 * 监听item的大小变化。
	 */
	public interface OnTitleSizeChanged{
		void onSizeChanged(int height);
	}
	
	
	
	
}
