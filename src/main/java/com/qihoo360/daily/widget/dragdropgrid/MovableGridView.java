/*
 * Animates the tiles that shift when a dragged entry moves from one position to another.
 * switchView stores the old and new positions. On the next onLayout, which follows the data
 * change, each child between them gets a translation from its neighbour's slot, the child at the
 * new position stays hidden, and the stored pair is cleared. onMeasure passes a very large AT_MOST
 * height so the grid lays out every row.
 */
package com.qihoo360.daily.widget.dragdropgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;

public class MovableGridView extends GridView {

	/**
	 * Endpoints of the pending switch; -1 in either means the next layout runs no animation.
	 */
	private int mNewPos = -1;

	private int mOldPos = -1;

	public MovableGridView(Context context) {
		super(context);
	}

	public MovableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MovableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mOldPos < 0 || mNewPos < 0) {
			return;
		}
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.clearAnimation();
			// The first child is never moved or hidden.
			if (i == 0) {
				child.setVisibility(View.VISIBLE);
				continue;
			}
			if (i == mNewPos) {
				child.setVisibility(View.INVISIBLE);
			} else {
				child.setVisibility(View.VISIBLE);
			}
			int a = Math.min(mOldPos, mNewPos), b = Math.max(mOldPos, mNewPos), direction = 0;
			if (mNewPos < mOldPos) {
				direction = -1;
			}
			if (mNewPos > mOldPos) {
				direction = 1;
			}
			// Children in the span between the two positions slide in from their neighbour's slot
			// in the move direction; e.g. old 2 and new 5 give direction 1, so children 2 to 4
			// start at the slots of 3 to 5 and slide back one cell.
			if (i >= a && i <= b) {
				if (i != mNewPos && mNewPos != mOldPos) {
					View currentChild = getChildAt(i + direction);
					if (currentChild == null) {
						return;
					}
					float curX = currentChild.getLeft() - child.getLeft();
					float curY = currentChild.getTop() - child.getTop();
					TranslateAnimation anim = new TranslateAnimation(curX, 0,
							curY, 0);
					anim.setDuration(250);
					child.setAnimation(anim);
				}
			}
		}
		restoreSwitch();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits in the size bits of a measure spec, and AT_MOST lets the
		// grid report the full height of all its rows.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	public void restoreSwitch() {
		mOldPos = mNewPos = -1;
	}

	/**
	 * Records a pending switch so the next layout animates the shifted items.
	 */
	public void switchView(int oldPos, int newPos) {
		mOldPos = oldPos;
		mNewPos = newPos;
	}
}
