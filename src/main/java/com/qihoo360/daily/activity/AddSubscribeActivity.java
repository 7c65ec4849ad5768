/*
 * Fetches the subscription categories with SubscribeCategoryTask and shows one pager page per
 * category. The callback first gets a cached result in onProgressUpdate and then the network
 * result in onNetRequest. Both go through showCategories, which replaces the shared categories
 * list and refreshes the adapter, but only for a usable, non-empty result. The error view appears
 * only when the network result can't be used and nothing is on screen yet; a tap on it starts the
 * load again.
 */
package com.qihoo360.daily.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.qihoo360.daily.R;
import com.qihoo360.daily.fragment.SubscribeCategoryFragment;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.model.SubscribeCategory;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.task.SubscribeCategoryTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Add subscriptions: one page per subscription category, each listing the category's topics with
 * subscribe buttons.
 */
public class AddSubscribeActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    private View loading_layout;
    private View error_layout;
    /**
     * Read by the pager adapter for its page count, its pages and their titles; changed only in
     * showCategories, and always followed there by notifyDataSetChanged.
     */
    private final List<SubscribeCategory> categories = new ArrayList<>();
    private CategoryPagerAdapter mPagerAdapter;

    private final HttpCallback<Result<List<SubscribeCategory>>, Result<List<SubscribeCategory>>> mCallback =
            new HttpCallback<Result<List<SubscribeCategory>>, Result<List<SubscribeCategory>>>() {
                @Override
                public void onProgressUpdate(int id, Result<List<SubscribeCategory>> cached) {
                    // If the cached categories are usable they appear at once and the loading view
                    // goes away, before the network reply arrives.
                    showCategories(cached);
                }

                @Override
                public void onNetRequest(int id, Result<List<SubscribeCategory>> result) {
                    // A null result means the reply equals the cache already shown, or a failure.
                    if (!showCategories(result) && categories.isEmpty()) {
                        loading_layout.setVisibility(View.GONE);
                        error_layout.setVisibility(View.VISIBLE);
                    }
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_subscribe);
        configToolbar(0, R.string.title_activity_add_subscribe, R.drawable.ic_launch_back)
                .setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        loading_layout = findViewById(R.id.loading_layout);
        error_layout = findViewById(R.id.error_layout);
        error_layout.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mPagerAdapter = new CategoryPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        load();
    }

    private void load() {
        // Returns to the loading state before every request, retries from the error view included.
        loading_layout.setVisibility(View.VISIBLE);
        error_layout.setVisibility(View.GONE);
        new SubscribeCategoryTask(this).start(mCallback, new Void[0]);
    }

    private boolean showCategories(Result<List<SubscribeCategory>> result) {
        // Rejects a null result, a nonzero status and missing or empty data, and returns false;
        // the pages already shown stay as they are.
        if (result == null || result.getStatus() != 0 || result.getData() == null
                || result.getData().isEmpty()) {
            return false;
        }
        loading_layout.setVisibility(View.GONE);
        // Clear-then-add replaces the list rather than appending to it, so a cached result
        // followed by a network result doesn't show every category twice.
        categories.clear();
        categories.addAll(result.getData());
        mPagerAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.error_layout) {
            load();
        }
    }

    /**
     * Builds each page's fragment on demand from the category at that position and titles it with
     * the category's cname; FragmentStatePagerAdapter saves and restores the state of pages that
     * go off screen.
     */
    private class CategoryPagerAdapter extends FragmentStatePagerAdapter {

        CategoryPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return SubscribeCategoryFragment.newInstance(categories.get(position));
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getCname();
        }
    }
}
