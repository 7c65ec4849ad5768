/*
 * Abstract FrameLayout base for player controller views; each constructor calls init, which keeps
 * the context and makes the view focusable so it can receive key events.
 */
package com.qihoo.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qihoo.qplayer.view.IVideoViewController;

public abstract class BasePlayerControllView extends FrameLayout implements
		IVideoViewController {

	protected Context mContext;

	public BasePlayerControllView(Context context) {
		super(context);
		init(context);
	}

	public BasePlayerControllView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BasePlayerControllView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		//设置事件获取点
		setFocusable(true);
		setFocusableInTouchMode(true);
		// Children get focus first; this view keeps focus only if none of them takes it.
		this.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		requestFocus();
	}

}
