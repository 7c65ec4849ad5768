/*
 * Shows one image in a PhotoView, loaded by Picasso from the "url" argument, with a loading view
 * and a toast-and-placeholder on failure. If the "save2disk" argument is set, a successful load
 * starts a background thread that fetches the bitmap again and writes it to ImageCache unless that
 * URL is already cached. The failure flag set by PicassoCallback drives onViewTap: a tap after a
 * failure retries the load, and a tap after success hands control to the host activity. onAttach
 * must run before a tap, because onViewTap uses the stored activity.
 */
package com.qihoo360.daily.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.activity.ImagesActivity;
import com.qihoo360.daily.image.ImageCache;
import com.qihoo360.daily.util.ByteUtils;
import com.qihoo360.daily.util.ToastHelper;

import java.io.IOException;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class TouchImageFragment2 extends BaseFragment implements PhotoViewAttacher.OnViewTapListener {

    private View mRootView;
    PhotoView mPhotoView;
    View mLoadingView;
    boolean mIsLoadedFailed = false;

    public boolean isImageLoadedFail() {
        return mIsLoadedFailed;
    }

    String mCurrentUrl;
    /**
     * Comes from the "save2disk" argument; getBoolean returns false when the key is absent.
     */
    boolean mNeedSaveToDisk = false;

    private List<String> mUrls;
    View.OnLongClickListener mOnLongClickListener;
    private View.OnClickListener mOnClickListener;
    /**
     * Stored in onAttach so onViewTap can reach the host activity.
     */
    private Activity mActivity;

    private class PicassoCallback implements Callback {
        ImageView mImageView;

        public PicassoCallback(ImageView imageView) {
            mImageView = imageView;
        }

        @Override
        public void onSuccess() {
            mLoadingView.setVisibility(View.GONE);
            mIsLoadedFailed = false;
            mPhotoView.setOnLongClickListener(mOnLongClickListener);
            // A separate thread is used because Picasso's get() is synchronous and Picasso refuses
            // to run it on the main thread.
            if (mNeedSaveToDisk) {
                new Thread() {
                    @Override
                    public void run() {
                        // The URL is checked in ImageCache first, so an already cached image is
                        // neither fetched again nor rewritten.
                        if (!ImageCache.isCached(mCurrentUrl)) {
                            Bitmap bitmap = null;
                            try {
                                bitmap = Picasso.with(Application.getInstance()).load(mCurrentUrl).get();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // An IOException leaves bitmap null; a null or recycled bitmap ends
                            // the thread without writing anything.
                            if (bitmap == null || bitmap.isRecycled()) {
                                return;
                            }
                            ImageCache.saveToDisk(mCurrentUrl, ByteUtils.toBytes(bitmap, false));
                        }
                    }
                }.start();
            }
        }

        @Override
        public void onError() {
            // CENTER_INSIDE keeps the placeholder centred and unscaled upward.
            mPhotoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // load-failure placeholder image
            mImageView.setImageResource(R.drawable.image_load_failed);
            mLoadingView.setVisibility(View.GONE);
            mPhotoView.setOnLongClickListener(null);
            mIsLoadedFailed = true;
            // load-failure message
            ToastHelper.create(Application.getInstance()).showToast(R.string.error_image_load_failed);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mCurrentUrl = args.getString("url");
        // mCurrentUrl and mNeedSaveToDisk are read by the callback, including from its background
        // thread.
        mNeedSaveToDisk = args.getBoolean("save2disk");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // photo view layout
        mRootView = inflater.inflate(R.layout.touch_image_page, container, false);
        mPhotoView = (PhotoView) mRootView.findViewById(R.id.img_detail_image);
        mLoadingView = mRootView.findViewById(R.id.loading);
        mLoadingView.setVisibility(View.VISIBLE);
        // Taps go to this fragment's onViewTap through PhotoView's tap listener.
        mPhotoView.setOnViewTapListener(this);

        // 下载大图
        Callback callback = new PicassoCallback(mPhotoView);
        String currentUrl = mCurrentUrl;
        // A null or empty URL starts no request, so the loading view stays visible.
        if (!TextUtils.isEmpty(currentUrl)) {
            Picasso.with(Application.getInstance()).load(currentUrl).into(mPhotoView, callback);
        }
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Picasso.with(Application.getInstance()).cancelRequest(mPhotoView);
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // After a failure, a tap retries the load instead of closing the page.
        if (isImageLoadedFail()) {
            reloadImage();
        } else {
            // 图片加载成功时，点击关闭页面
            if (mActivity instanceof ImagesActivity) {
                ((ImagesActivity) mActivity).onPhotoViewClicked();
            } else {
                mActivity.finish();
            }
        }
    }

    public void reloadImage() {
        mLoadingView.setVisibility(View.VISIBLE);
        mPhotoView.setScaleType(null);
        String currentUrl = mCurrentUrl;
        if (!TextUtils.isEmpty(currentUrl)) {
            Picasso.with(Application.getInstance()).load(currentUrl).into(mPhotoView, 
                    new PicassoCallback(mPhotoView));
            // The flag is cleared once the request is queued; the callback sets the final value.
            mIsLoadedFailed = false;
        }
    }

    public void resetImage() {
        if (mPhotoView != null) {
            // A scale of 1 returns the PhotoView to its unzoomed size.
            mPhotoView.setScale(1f);
        }
    }

    public void setImageUrls(List<String> mUrls) {
        this.mUrls = mUrls;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.mOnLongClickListener = listener;
    }
}
