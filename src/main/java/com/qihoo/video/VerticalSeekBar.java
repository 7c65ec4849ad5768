/*
 * Reuses the horizontal seek bar by swapping width and height in measuring and sizing and by
 * rotating the canvas. It handles touches itself, mapping touch height to progress. Changes go to
 * its own listener type, which hears only when the value actually moves.
 */
package com.qihoo.video;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsSeekBar;

/**
 * A seek bar standing upright, its maximum at the top (the player's volume and brightness bars).
 */
public class VerticalSeekBar extends AbsSeekBar {

	public interface OnSeekBarChangeListener {
		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	private OnSeekBarChangeListener mListener;

	public VerticalSeekBar(Context context) {
		this(context, null);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.seekBarStyle);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mListener = listener;
	}

	@Override
	public synchronized void setProgress(int progress) {
		// Calls from code report fromUser as false; touches reach moveTo with true.
		moveTo(progress, false);
	}

	private void moveTo(int progress, boolean fromUser) {
		int old = getProgress();
		super.setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		// Listeners hear nothing when the progress is unchanged, such as a value clamped to the
		// end it was already at.
		if (mListener != null && old != getProgress()) {
			mListener.onProgressChanged(this, getProgress(), fromUser);
		}
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's height limit is used as the bar's length and its width as its thickness,
		// and the measured size is then swapped back.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The superclass sees the size turned on its side, matching the rotated drawing below.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Rotating by -90 degrees puts the bar's start at the bottom, and the translate by the
		// height brings the drawing back into view.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		// Touches bypass the superclass's own tracking, and any touch on an enabled bar returns
		// true, so the bar keeps the whole gesture.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			trackTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			trackTouch(event);
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}

	private void trackTouch(MotionEvent event) {
		// A bar with no room left after padding ignores touches, which also avoids dividing by
		// zero.
		int available = getHeight() - getPaddingTop() - getPaddingBottom();
		if (available <= 0) {
			return;
		}
		float fromBottom = getHeight() - getPaddingBottom() - event.getY();
		// Height above the bottom padding as a share of the usable height: with height 220,
		// padding 10 each side and max 100, a touch at y 60 gives (220-10-60)/200 = 0.75, so 75.
		// Touches past the ends clamp to 0 or max.
		int progress = Math.round(getMax() * Math.max(0f, Math.min(1f, fromBottom / available)));
		moveTo(progress, true);
	}
}
