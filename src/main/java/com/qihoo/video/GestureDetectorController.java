/*
 * Wraps an Android GestureDetector: the owner passes every touch event to onTouchEvent and sets
 * one listener. The kind of a drag is fixed by its first scroll event and kept until the next down
 * clears it.
 */
package com.qihoo.video;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Sorts the player's drags: a sideways drag seeks, an upright drag on the left half sets
 * brightness and on the right half volume. The listener is told the kind once per drag, then each
 * move as (upward, rightward) distance: since the drag began for a sideways drag, since the last
 * move for an upright one.
 */
public class GestureDetectorController {

	public enum ScrollViewType {
		VERTICAL_LEFT, VERTICAL_RIGHT, HORIZONTAL
	}

	public interface IGestureListener {
		void onScrollBegin(ScrollViewType scrollViewType);

		void onScrollHorizontal(float distanceX, float distanceY);

		void onScrollLeft(float distanceX, float distanceY);

		void onScrollRight(float distanceX, float distanceY);
	}

	private final Context mContext;
	private final GestureDetector mDetector;
	private IGestureListener mListener;
	private ScrollViewType mType;

	public GestureDetectorController(Context context) {
		mContext = context;
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from down makes the detector deliver the scroll events of this
				// gesture, and clearing mType starts a new classification.
				mType = null;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Scrolls without a down event to measure from are skipped.
				if (mListener == null || e1 == null) {
					return false;
				}
				if (mType == null) {
					// A drag is sideways when its total horizontal travel beats the vertical: 40
					// px right and 10 px down is HORIZONTAL.
					if (Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())) {
						mType = ScrollViewType.HORIZONTAL;
					} else if (e1.getX() < mContext.getResources().getDisplayMetrics().widthPixels / 2) {
						mType = ScrollViewType.VERTICAL_LEFT;
					} else {
						mType = ScrollViewType.VERTICAL_RIGHT;
					}
					mListener.onScrollBegin(mType);
				}
				switch (mType) {
				case HORIZONTAL:
					// Totals since the down: dragging 120 px right and 5 px down passes (-5, 120).
					mListener.onScrollHorizontal(e1.getY() - e2.getY(), e2.getX() - e1.getX());
					break;
				case VERTICAL_LEFT:
					// The detector's distanceY is the old y minus the new y, so moving up gives a
					// positive first argument, and the second is the rightward step.
					mListener.onScrollLeft(distanceY, -distanceX);
					break;
				case VERTICAL_RIGHT:
					mListener.onScrollRight(distanceY, -distanceX);
					break;
				}
				return true;
			}
		});
	}

	public void setGestureListener(IGestureListener listener) {
		mListener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return mDetector.onTouchEvent(event);
	}
}
