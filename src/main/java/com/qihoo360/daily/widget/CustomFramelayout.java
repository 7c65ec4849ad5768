/*
 * Takes a rightward, mostly horizontal drag away from the ViewPager while the pager shows its
 * first page, so a swipe past page 0 reaches this layout instead of the pager. At touch down it
 * stops ancestors from intercepting. On a qualifying move it lifts that block and intercepts the
 * gesture itself.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.qihoo360.daily.R;

/**
 *
 * 自定义的Frame layout，用以接受ViewPager当前位于第一页时发生向右的滑动时，需要产生的动作
 *
 */
public class CustomFramelayout extends FrameLayout {

	private float downX;
	private ViewPager viewPager;
	private float downY;
	private float moveX;
	private float moveY;

	public CustomFramelayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomFramelayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomFramelayout(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		// onInterceptTouchEvent uses this pager without a null check, so the inflated children
		// must include this id.
		viewPager = (ViewPager) findViewById(R.id.activity_main_viewPager);
		super.onFinishInflate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int cur = viewPager.getCurrentItem();
		boolean b = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (cur == 0) {
				moveX = ev.getX();
				moveY = ev.getY();
				if (moveX > downX ) {
					// Example: a touch down at (100,200) that moves to (130,210) gives 30 > 10, so
					// the drag is intercepted. A leftward or mostly vertical move stays with the
					// pager.
					if((moveX - downX) > Math.abs(moveY - downY)){
						getParent().requestDisallowInterceptTouchEvent(false);
						b = true;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return b;
	}
}
