/*
 * Shows a single GIF from the "url" argument, with a progress view while ImageLoader fetches it.
 * ImageClallback hides the progress view and shows the drawable, or a gray placeholder on failure,
 * and records the outcome in mIsLoadedFailed. After a failure a tap retries the load; otherwise a
 * tap goes to ImagesActivity's handler, or finishes any other host activity.
 */
package com.qihoo360.daily.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.activity.ImagesActivity;
import com.qihoo360.daily.image.AbstractImageTarget;
import com.qihoo360.daily.image.ImageLoader;

import pl.droidsonroids.gif.GifImageView;

public class TouchGifFragment extends BaseFragment implements View.OnClickListener,
		View.OnLongClickListener {
	private Activity mActivity;
	private String url;
	private View layout;
	private GifImageView gifView;
	private View.OnClickListener onClickListener;
	View mLoading;
	/**
	 * Set true only by a failed callback, and false by a successful callback or by reloadImage.
	 */
	boolean mIsLoadedFailed = false;

	public boolean isImageLoadedFail() {
		return mIsLoadedFailed;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if (isImageLoadedFail()) {
			reloadImage();
		} else if (mActivity instanceof ImagesActivity) {
			((ImagesActivity) mActivity).onPhotoViewClicked();
		} else {
			mActivity.finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getArguments().getString("url");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The kept layout is returned only when it still had a parent. A kept but detached layout
		// falls through, and a new one is inflated and loaded again.
		if (layout != null) {
			ViewParent parent = layout.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				ViewGroup parentGroup = (ViewGroup) parent;
				parentGroup.removeView(layout);
				return layout;
			}
		}
		layout = inflater.inflate(R.layout.pc_div_touch_gif, container,
				false);
		gifView = (GifImageView) layout.findViewById(R.id.image_gif);
		mLoading = layout.findViewById(R.id.progress_bar);
		mLoading.setVisibility(View.VISIBLE);
		gifView.setOnLongClickListener(this);
		gifView.setOnClickListener(this);
		ImageLoader.getInstance().loadImage(Application.getInstance(),url, new ImageClallback(gifView));
		return layout;
	}

	@Override
	public boolean onLongClick(View arg0) {
		// Returns false so the long press is not consumed.
		return false;
	}

	public void reloadImage() {
		mLoading.setVisibility(View.VISIBLE);
		// Clears the failed placeholder. The retry uses the URL stored as the view's tag, not the
		// url field.
		gifView.setImageResource(0);
		ImageLoader.getInstance().loadImage(Application.getInstance(),
				(String) gifView.getTag(), new ImageClallback(gifView));
		mIsLoadedFailed = false;
	}

	public void setOnClickListener(View.OnClickListener l) {
		onClickListener = l;
	}

	class ImageClallback extends AbstractImageTarget {
		private GifImageView imageView;

		public ImageClallback(GifImageView imageView) {
			super(imageView);
			this.imageView = imageView;
		}

		@Override
		public void imageLoaded(Drawable d, String url, boolean isHit) {
			mLoading.setVisibility(View.GONE);
			// Results whose URL differs from the view's current tag are ignored, though the
			// progress view is still hidden.
			if (imageView != null && url != null
					&& url.equals(imageView.getTag())) {
				if (d != null) {
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					imageView.setImageDrawable(d);
					mIsLoadedFailed = false;
				} else {
					imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					imageView.setImageResource(R.drawable.default_gray);
					mIsLoadedFailed = true;
				}
			}
		}
	}
}
