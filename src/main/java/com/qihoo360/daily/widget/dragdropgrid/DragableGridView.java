/*
 * Lets the user drag tiles of a MovableGridView by moving a snapshot of the tile under the finger
 * in an ImageView laid over the grid. In edit mode, onInterceptTouchEvent starts a drag once a
 * move passes the touch slop over a child whose index is above 0: it snapshots that child, hides
 * it and places the image on its bounds. onTouchEvent then shifts the image with each move, and
 * whenever the finger enters another child it reports the old and new indices through
 * OnSwichChangeListener. On release the image is hidden and the child at the last index slides in
 * from where the image stood. Touch handling is skipped until that animation ends.
 */
package com.qihoo360.daily.widget.dragdropgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qihoo360.daily.R;

public class DragableGridView extends FrameLayout implements
		AnimationListener {

	/**
	 * Number of leading tiles that stay fixed; the adapter hides the delete view below it, and the
	 * touch code here skips index 0.
	 */
	public static final int DISABLE_CHANNEL_NUM = 1;

	private MovableGridView mGridView;

	private OnSwichChangeListener mOnSwichChangeListener;

	private ImageView mIvMoveItem;

	/**
	 * mFirstX/mFirstY keep the down point for the slop test; mLastX/mLastY keep the previous event
	 * so moves can be applied as deltas.
	 */
	private float mFirstY, mLastX, mLastY, mFirstX;

	private boolean mIsEditting, mIsAnimating, mIsMoveAble;

	/**
	 * Bounds of the floating image, reapplied by onLayout; mLastPosition is the child index being
	 * dragged, or -1 when idle.
	 */
	private int mLastBottom, mLastLeft, mLastRight, mLastTop, mLastPosition = -1;

	private ViewConfiguration mViewConfig = ViewConfiguration
			.get(getContext());

	public DragableGridView(Context context) {
		super(context);
	}

	public DragableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private int checkPositionWhetherNeedToSwitch(float x, float y) {
		int position = -1;
		if (mGridView != null) {
			int count = mGridView.getChildCount();
			for (int i = 0; i < count; i++) {
				// Index 0 is never a drop target and the child under drag is skipped, so a switch
				// fires only when the finger enters a different movable tile.
				if (i == mLastPosition || i <= 0) {
					continue;
				}
				View view = mGridView.getChildAt(i);
				if (view != null) {
					int left = view.getLeft();
					int right = view.getRight();
					int top = view.getTop();
					int bottom = view.getBottom();
					if (x > left && x < right && y > top && y < bottom) {
						// The previously hidden child is shown again, and mLastPosition moves to
						// the new index so the next switch is measured from it.
						View lastView = mGridView.getChildAt(mLastPosition);
						if (lastView != null) {
							lastView.setVisibility(View.VISIBLE);
						}
						switchView(mLastPosition, i);
						position = mLastPosition = i;
						break;
					}
				}
			}
		}
		return position;
	}

	private int getPositionInGridView(float x, float y) {
		int index = -1;
		if (mGridView != null) {
			int count = mGridView.getChildCount();
			for (int i = 0; i < count; i++) {
				View view = mGridView.getChildAt(i);
				if (view != null) {
					int left = view.getLeft();
					int right = view.getRight();
					int top = view.getTop();
					int bottom = view.getBottom();
					if (x > left && x < right && y > top && y < bottom) {
						index = i;
						break;
					}
				}
			}
		}
		return index;
	}

	private void moveToDestination(View view) {
		if (view != null) {
			float curX = mIvMoveItem.getLeft();
			float curY = mIvMoveItem.getTop();
			float desX = view.getLeft();
			float desY = view.getTop();
			// The child starts offset by the image's distance from the child's own spot and slides
			// to zero; e.g. image left 300 and child left 200 give a start offset of 100 that runs
			// back to 0 over 250 ms.
			TranslateAnimation anim = new TranslateAnimation(curX - desX, 0, curY - desY, 0);
			anim.setDuration(250);
			anim.setAnimationListener(this);
			view.startAnimation(anim);
			// Clears any pending switch in the grid so its next layout does not animate items
			// again.
			mGridView.restoreSwitch();
		}
	}

	private void switchView(int oldPos, int newPos) {
		if (mOnSwichChangeListener != null) {
			mOnSwichChangeListener.OnSwitch(oldPos, newPos);
		}
	}

	public MovableGridView getGridView() {
		return mGridView;
	}

	public boolean isEditting() {
		return mIsEditting;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mIsAnimating = false;
		View childView = mGridView.getChildAt(mLastPosition);
		if (childView != null) {
			childView.setVisibility(View.VISIBLE);
		}
		// Returning to -1 marks the view as idle.
		mLastPosition = -1;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		mIsAnimating = true;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View gridView = LayoutInflater.from(getContext()).inflate(
				R.layout.grid_drag_drop, this, false);
		if (gridView instanceof MovableGridView) {
			mGridView = (MovableGridView) gridView;
			addView(mGridView);
			mGridView.setDrawingCacheEnabled(true);
		}
		// The image is added after the grid, so the FrameLayout draws it on top of the tiles.
		mIvMoveItem = new ImageView(getContext());
		if (mIvMoveItem != null) {
			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			addView(mIvMoveItem, params);
			mIvMoveItem.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercepted = super.onInterceptTouchEvent(event);
		// While the drop animation runs, events pass through with no drag handling, and
		// mLastX/mLastY are not updated.
		if (!mIsAnimating) {
			float currentX = event.getX();
			float currentY = event.getY();
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mFirstX = currentX;
				mFirstY = currentY;
				if (isEditting()) {
					int position = getPositionInGridView(currentX, currentY);
					if (position > 0) {
						// Pressing a movable tile in edit mode stops ancestors from intercepting
						// the gesture, so a parent scroll container cannot take it before a drag
						// starts.
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// An up or cancel may reach this method rather than onTouchEvent, so the drop is
				// finished in both places; clearing mIsMoveAble first keeps it from running twice.
				if (mIsMoveAble) {
					mIsMoveAble = false;
					mIvMoveItem.setVisibility(View.GONE);
					View child = mGridView.getChildAt(mLastPosition);
					moveToDestination(child);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaX = Math.abs(currentX - mFirstX);
				float deltaY = Math.abs(currentY - mFirstY);
				if (isEditting()) {
					if (deltaX > mViewConfig.getScaledTouchSlop()
							|| deltaY > mViewConfig.getScaledTouchSlop()) {
						int position = getPositionInGridView(currentX, currentY);
						if (position > 0) {
							View viewTarget = mGridView.getChildAt(position);
							if (viewTarget != null) {
								// The cache is rebuilt so the snapshot shows the tile as it is
								// drawn now.
								viewTarget.destroyDrawingCache();
								viewTarget.buildDrawingCache();
								Bitmap bm = Bitmap.createBitmap(viewTarget
										.getDrawingCache());
								if (bm == null || bm.isRecycled()) {
									// Without a usable bitmap no drag starts, and the event is
									// treated as a plain move.
									break;
								}
								mIsMoveAble = true;
								viewTarget.setVisibility(View.INVISIBLE);
								if (bm != null && !bm.isRecycled()) {
									mIvMoveItem.setImageBitmap(bm);
								} else {
									mIvMoveItem.setImageBitmap(null);
								}
								mIvMoveItem.setVisibility(View.VISIBLE);
								mLastLeft = viewTarget.getLeft();
								mLastTop = viewTarget.getTop();
								mLastRight = viewTarget.getRight();
								mLastBottom = viewTarget.getBottom();
								// The image is placed exactly over the hidden tile, so the drag
								// starts without a visible jump.
								mIvMoveItem.layout(mLastLeft, mLastTop,
										mLastRight, mLastBottom);
								mLastPosition = position;
							}
							// Take over the gesture once dragging has started
							if (mIsMoveAble) {
								intercepted = true;
							}
						}
					}
				}
				break;
			}
			// Storing the last point here lets the first move in onTouchEvent measure its delta
			// from the last intercepted event.
			mLastX = currentX;
			mLastY = currentY;
		}
		return intercepted;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Zero right and bottom mean no drag has placed the image yet. Otherwise the FrameLayout
		// pass would move the image back to its default top-left spot, so its drag bounds are
		// applied again.
		if (mIvMoveItem != null && mLastRight != 0 && mLastBottom != 0) {
			mIvMoveItem.layout(mLastLeft, mLastTop, mLastRight, mLastBottom);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = false;
		if (mIsMoveAble && mIvMoveItem != null && !mIsAnimating) {
			consumed = true;
			float currentX = event.getX();
			float currentY = event.getY();
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				// Moves are applied as integer deltas from the previous event, with the fraction
				// dropped; e.g. x going from 100.0 to 112.7 shifts the image 12 pixels right.
				int deltaX = (int) (currentX - mLastX);
				int deltaY = (int) (currentY - mLastY);
				mLastLeft += deltaX;
				mLastTop += deltaY;
				// Right and bottom come from the new left and top plus the image's size, so the
				// image keeps its dimensions while it moves.
				mLastRight = mLastLeft + mIvMoveItem.getWidth();
				mLastBottom = mLastTop + mIvMoveItem.getHeight();
				mIvMoveItem.layout(mLastLeft, mLastTop, mLastRight, mLastBottom);
				// The finger point, not the image bounds, decides which tile the drag is over.
				checkPositionWhetherNeedToSwitch(currentX, currentY);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsMoveAble) {
					mIsMoveAble = false;
					mIvMoveItem.setVisibility(View.GONE);
					View childView = mGridView.getChildAt(mLastPosition);
					moveToDestination(childView);
				}
				break;
			}
			mLastX = currentX;
			mLastY = currentY;
		}
		return consumed;
	}

	public void setEdit(boolean isEdit) {
		this.mIsEditting = isEdit;
	}

	public void setOnSwichChangeListener(OnSwichChangeListener listener) {
		mOnSwichChangeListener = listener;
	}

	public interface OnSwichChangeListener {
		void OnSwitch(int oldPos, int newPos);
	}
}
