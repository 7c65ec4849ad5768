/*
 * A full-screen pager for a list of image URLs passed in the launching intent. The adapter builds
 * one fragment per URL, a TouchGifFragment when the URL contains ".gif" and a TouchImageFragment
 * otherwise, and keeps each one in a SparseArray keyed by position. When a page is selected, the
 * "n/total" counter updates at once. After 100 ms, resetImage is called on the fragment of the
 * previously selected page if it is a TouchImageFragment, and then mLastSelectedPosition moves to
 * the new page. A retry click reloads the tracked page's fragment if its image failed to load and
 * otherwise closes the screen, and a long click passes the current URL to helper w.
 */
package com.qihoo360.daily.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.fragment.TouchGifFragment;
import com.qihoo360.daily.fragment.TouchImageFragment;
import com.qihoo360.daily.h.w;

import java.util.ArrayList;

public class ImageDetailtActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
    public final static String DEFAULT_INDEX = "index";
    public static final String IMAGE_URLS = "urls";

    ViewPager mPager;
    TextView mTvIndex;
    private int index;
    ArrayList<String> urls;
    int mLastSelectedPosition;

    @Override
    public void finish() {
        super.finish();
        // Paired with the slide-in from the bottom in onCreate, so the viewer leaves the way it
        // came in.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_retry:
                // Retry uses mLastSelectedPosition, not the pager's current item, so during the
                // 100 ms after a swipe it still points at the previous page.
                PagerAdapter adapter = (PagerAdapter) mPager.getAdapter();
                Fragment fragment = adapter.getFragment(mLastSelectedPosition);

                // Null when getItem has not yet built a fragment for that position.
                if (fragment == null) {
                    return;
                }

                if (fragment instanceof TouchImageFragment) {
                    TouchImageFragment touchImageFragment = (TouchImageFragment) fragment;
                    if (touchImageFragment.isImageLoadedFail()) {
                        touchImageFragment.reloadImage();
                    } else {
                        finish();
                    }
                } else if (fragment instanceof TouchGifFragment) {
                    TouchGifFragment gifFragment = (TouchGifFragment) fragment;
                    if (gifFragment.isImageLoadedFail()) {
                        gifFragment.reloadImage();
                    } else {
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Holds the activity so getCount and getItem read its urls list on each call, which means urls
     * must be set before the adapter is attached.
     */
    static class PagerAdapter extends FragmentPagerAdapter {
        private SparseArray<Fragment> fragmentArray = new SparseArray<Fragment>();

        private final ImageDetailtActivity activity;

        public PagerAdapter(ImageDetailtActivity activity, FragmentManager fragmentManager) {
            super(fragmentManager);
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return activity.urls.size();
        }

        public Fragment getFragment(int i) {
            return fragmentArray.get(i);
        }

        public SparseArray<Fragment> getFragmentArray () {
            return fragmentArray;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragmentArray.get(position);
            // A cached fragment is returned only while it is not attached. Otherwise a fresh one
            // is built and replaces it in the array.
            if (fragment != null && !fragment.isAdded()) {
                return fragment;
            }
            String url = activity.urls.get(position);
            // Any occurrence counts, so "a.gif?x=1" gets the GIF fragment. A null URL falls to the
            // still-image branch.
            if (url != null && url.contains(".gif")) {
                fragment = new TouchGifFragment(activity);
                Bundle args = new Bundle();
                fragment.setArguments(args);
                args.putString("url", url);
                // append with an existing key overwrites it, so each position keeps one current
                // fragment.
                fragmentArray.append(position, fragment);
            } else {
                fragment = new TouchImageFragment(activity, activity);
                Bundle args = new Bundle();
                fragment.setArguments(args);
                args.putString("url", url);
                fragmentArray.append(position, fragment);
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touchimage_layout);
        setStatusBarColor(R.color.images_bg);
        mPager = (ViewPager) findViewById(R.id.pager);
        mTvIndex = (TextView) findViewById(R.id.tv_index);
        if (getIntent() != null) {
            // Without the extra the viewer opens at position 0.
            index = getIntent().getIntExtra(DEFAULT_INDEX, 0);
            urls = getIntent().getStringArrayListExtra(IMAGE_URLS);
            mLastSelectedPosition = index;
        }
        // For example, index 2 with 5 URLs shows "3/5".
        mTvIndex.setText((index + 1) + "/" + urls.size());
        mPager.setAdapter(new PagerAdapter(this, getSupportFragmentManager()));
        // false jumps straight to the starting page with no scroll animation.
        mPager.setCurrentItem(index,false);
        final int pageMargin = getResources().getDimensionPixelSize(R.dimen.image_detail_pager_margin);
        mPager.setPageMargin(pageMargin);

        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                mTvIndex.setText((position + 1) + "/" + urls.size());
                // The reset runs after a delay, and only then is mLastSelectedPosition updated, so
                // the runnable still sees the old page when it looks it up.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Fragment fragment = ((PagerAdapter) mPager.getAdapter()).getFragmentArray().get(mLastSelectedPosition);
                        if (null != fragment && fragment instanceof TouchImageFragment) {
                            ((TouchImageFragment) fragment).resetImage();
                        }
                        mLastSelectedPosition = position;
                    }
                }, 100);
            }
        });
        overridePendingTransition(R.anim.slide_in_from_bottom, 0);
    }

    @Override
    public boolean onLongClick(View v) {
        int position = mPager.getCurrentItem();
        // Bounds check so an empty or shorter list never reaches urls.get.
        if (urls != null && urls.size() > position && position >= 0) {
            w helper = new w(this, urls.get(position));
            helper.a();
        }
        // Returning true consumes the long press so no click follows it.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        PowerManager mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Video is paused only when the pause comes from the screen turning off, not from leaving
        // this screen.
        if (!mPowerManager.isScreenOn()) {
            DailyDetailActivity.pauseVideo();
        }
    }
}
