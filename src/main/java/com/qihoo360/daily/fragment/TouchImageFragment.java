/*
 * Shows one zoomable image in a TouchImageView, loaded by Picasso from the "url" fragment
 * argument, with a loading view that is hidden once the load reports back. PicassoCallback turns
 * the result into shared state: the scale type, the mIsLoadedFailed flag, and whether the
 * long-press listener is attached; a failure also shows a placeholder and a toast. The inflated
 * layout is kept in a field and handed back when the view is created again, so the image is not
 * fetched twice. reloadImage and resetImage act on the views, so reloadImage needs onCreateView to
 * have run first.
 */
package com.qihoo360.daily.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.image.AbstractImageTarget;
import com.qihoo360.daily.util.ToastHelper;
import com.qihoo360.daily.widget.TouchImageView;

import java.util.List;

public class TouchImageFragment extends BaseFragment {

    private View layout;
    View mLoading;
    TouchImageView mView;
    /**
     * True only after the latest load reported an error. reloadImage clears it as soon as a new
     * request is queued, and the callback then sets the final value.
     */
    boolean mIsLoadedFailed = false;

    public boolean isImageLoadedFail() {
        return mIsLoadedFailed;
    }

    private String url;

    private List<String> urls;
    View.OnLongClickListener onLongClickListener;
    private View.OnClickListener onClickListener;


    /**
     * Handles Picasso results for loads into mView. Both branches hide the loading view, so it
     * never stays visible after a load completes, whatever the outcome.
     */
    private class PicassoCallback implements Callback {
        ImageView mImageView;

        public PicassoCallback(ImageView imageView) {
            mImageView = imageView;
        }

        @Override
        public void onSuccess() {
            mLoading.setVisibility(View.GONE);
            // MATRIX gives positioning to the view's image matrix rather than a fixed scale rule,
            // replacing the FIT_CENTER set while loading.
            mImageView.setScaleType(ImageView.ScaleType.MATRIX);
            mIsLoadedFailed = false;
            // The long-press listener is attached only after a successful load, so it never acts
            // on the failure placeholder.
            mView.setOnLongClickListener(onLongClickListener);
        }

        @Override
        public void onError() {
            mLoading.setVisibility(View.GONE);
            // CENTER_INSIDE keeps the placeholder centred and never enlarged, unlike the matrix
            // positioning used for a loaded image.
            mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // load-failure placeholder image
            mImageView.setImageResource(R.drawable.image_load_failed);
            mView.setOnLongClickListener(null);
            mIsLoadedFailed = true;
            // load-failure message
            ToastHelper.create(Application.getInstance()).showToast(R.string.error_image_load_failed);
        }
    }

    private class ImageClallback extends AbstractImageTarget {
    	 private boolean isSmall;
         private ImageView imageView;

        public ImageClallback(ImageView view, boolean isSmall) {
            super(view);
            this.imageView = view;
            this.isSmall = isSmall;
        }

        @Override
        public void imageLoaded(Drawable drawable, String uri, boolean successed) {
            if (!isSmall) {
                mLoading.setVisibility(View.GONE);
            }
            TouchImageView underlying = (TouchImageView) getView();
            if (underlying != null && uri != null && uri.equals(underlying.getTag())) {
                if (drawable != null && drawable instanceof BitmapDrawable) {
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);
                    underlying.setImageBitmap(((BitmapDrawable) drawable).getBitmap());
                    mIsLoadedFailed = false;
                    mView.setOnLongClickListener(onLongClickListener);
                } else {
                    underlying.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    // load-failure placeholder image
                    underlying.setImageResource(R.drawable.image_load_failed);
                    mView.setOnLongClickListener(null);
                    mIsLoadedFailed = true;
                    // load-failure message
                    ToastHelper.create(Application.getInstance()).showToast(R.string.error_image_load_failed);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle; a missing "url" leaves url null.
        url = args.getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the view is recreated, the cached layout is detached from its old parent and
        // returned with the zoom reset, skipping inflation and a second load.
        if (layout != null) {
            ViewParent parent = layout.getParent();
            // If the cached layout has no parent, the code falls through and inflates and loads a
            // fresh layout.
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(layout);
                resetImage();
                return layout;
            }
        }
        // touch image layout
        layout = inflater.inflate(R.layout.touch_image_zoom_page, container, false);
        mView = (TouchImageView) layout.findViewById(R.id.img_detail_image);
        mLoading = layout.findViewById(R.id.loading);
        mLoading.setVisibility(View.VISIBLE);
        // onClickListener is read only here, so setOnClickListener must be called before the view
        // is created to have any effect.
        mView.setOnClickListener(onClickListener);
        mView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // With no attached activity, no request starts and the loading view stays visible.
        if (getActivity() != null) {
            // 下载大图
            Callback callback = new PicassoCallback(mView);
            String currentUrl = url;
            // A null or empty url starts no request, so the loading view stays shown and the
            // failure flag stays false.
            if (!TextUtils.isEmpty(currentUrl)) {
                Picasso.with(Application.getInstance()).load(currentUrl).into(mView, callback);
            }
        }
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the pending request stops its callback from touching views after the fragment
        // is destroyed.
        Picasso.with(Application.getInstance()).cancelRequest(mView);
    }

    /**
     * Loads again with a callback, so the spinner, failure flag and long-press listener follow the
     * result.
     */
    public void reloadImage() {
        // mView.setImageResource(0) clears the previous image or placeholder, so only the loading
        // view shows until the new result arrives.
        mLoading.setVisibility(View.VISIBLE);
        mView.setImageResource(0);
        String currentUrl = url;
        if (!TextUtils.isEmpty(currentUrl)) {
            Picasso.with(Application.getInstance()).load(currentUrl).into(mView, new PicassoCallback(mView));
            mIsLoadedFailed = false;
        }
    }

    public void resetImage() {
        // Given mView's declared type, the instanceof check passes for any non-null value, so this
        // only guards against reset before onCreateView.
        if (mView != null && mView instanceof TouchImageView) {
            ((TouchImageView) mView).reset();
        }
    }

    public void setImageUrils(List<String> mUrls) {
        this.urls = mUrls;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        // Read when a load succeeds, so it takes effect if set any time before that callback.
        this.onLongClickListener = listener;
    }
}
