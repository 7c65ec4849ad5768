/*
 * Shows a swipeable full-screen viewer for the image URLs passed in the intent, opening at the
 * DEFAULT_INDEX extra with a "position/total" counter. ViewPagerAdapter builds one fragment per
 * URL: URLs containing ".gif" get TouchGifFragment, all others TouchImageFragment2 with this
 * activity as long-click listener. A long click opens ClearCacheDialog for the current page's URL.
 * Opening slides up from the bottom and finish slides out downward.
 */
package com.qihoo360.daily.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.fragment.BaseFragment;
import com.qihoo360.daily.fragment.TouchGifFragment;
import com.qihoo360.daily.fragment.TouchImageFragment2;
import com.qihoo360.daily.util.ClearCacheDialog;

import java.util.ArrayList;

/**
 * 图片详情
 */
public class ImageDetailActivity extends BaseActivity implements View.OnLongClickListener {

    /**
     * Intent extra keys: a String ArrayList of image URLs and the int index of the first page
     * shown.
     */
    public static final String IMAGE_URLS = "urls";
    public static final String DEFAULT_INDEX = "index";
    ArrayList<String> urls;
    TextView mTvIndex;
    /**
     * Set to the starting index, then updated 100 ms after each page selection.
     */
    int mLastSelectedPosition;
    private int index;
    private FragmentManager mFm;
    private ViewPagerAdapter mAdapter;
    private ViewPager mPager;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom_700);
    }

    @Override
    protected boolean hasActionbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        setStatusBarColor(R.color.image_detail_status_bar);
        mPager = (ViewPager) findViewById(R.id.pager);
        mTvIndex = (TextView) findViewById(R.id.image_index);

        if (getIntent() != null) {
            index = getIntent().getIntExtra(DEFAULT_INDEX, 0);
            urls = getIntent().getStringArrayListExtra(IMAGE_URLS);
            mLastSelectedPosition = index;
        }

        // The counter is 1-based, so index 0 of five URLs shows "1/5".
        mTvIndex.setText(index + 1 + "/" + urls.size());

        mFm = getSupportFragmentManager();
        mAdapter = new ViewPagerAdapter(mFm);
        mPager.setAdapter(mAdapter);
        // false jumps to the start page without a swipe animation.
        mPager.setCurrentItem(index, false);
        int pageMargin = getResources().getDimensionPixelSize(R.dimen.image_pager_margin);
        mPager.setPageMargin(pageMargin);
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                mTvIndex.setText(position + 1 + "/" + urls.size());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLastSelectedPosition = position;
                    }
                }, 100);
            }
        });

        // Entry animation paired with the exit animation in finish.
        overridePendingTransition(R.anim.slide_in_from_bottom_700, 0);
    }


    @Override
    public boolean onLongClick(View view) {
        int currentPosition = mPager.getCurrentItem();
        // Guards against a missing list or an out-of-range page before reading the URL; the click
        // is consumed either way.
        if (urls == null || urls.size() <= currentPosition || currentPosition < 0) {
            return true;
        }
        String url = urls.get(currentPosition);
        new ClearCacheDialog(this, url).show();
        return true;
    }

    /**
     * A state pager adapter keeps saved state for pages that leave the screen rather than whole
     * fragments, which fits long image lists.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            String url = urls.get(position);
            // The ".gif" match is on a substring anywhere in the URL, not only its extension.
            if (url != null && url.contains(".gif")) {
                fragment = new TouchGifFragment();
                Bundle args = new Bundle();
                fragment.setArguments(args);
                // The value is put after setArguments, which still works because the fragment
                // holds the same Bundle instance.
                args.putString("url", url);
            } else {
                fragment = new TouchImageFragment2();
                ((TouchImageFragment2) fragment).setOnLongClickListener(ImageDetailActivity.this);
                Bundle args = new Bundle();
                fragment.setArguments(args);
                args.putString("url", url);
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }
}
