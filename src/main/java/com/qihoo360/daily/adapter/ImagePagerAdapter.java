/*
 * Pager adapter that gives one zoomable image page per url and, when showRecommend is set, one
 * extra recommendation page after them. Image pages share the click and long-click listeners and
 * the full image url list, and get their own url in arguments; the recommendation page gets the
 * Info as a parcelable under the key "Info".
 */
package com.qihoo360.daily.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.qihoo360.daily.fragment.ImgRecFragment;
import com.qihoo360.daily.fragment.TouchImageFragment2;
import com.qihoo360.daily.model.Info;

import java.util.List;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private View.OnClickListener clickListener;

    private View.OnLongClickListener longClickListener;

    private List<String> imageUrls;

    private List<String> urls;

    private boolean showRecommend;

    private ImgRecFragment imgRecFragment;

    private Info info;

    public ImagePagerAdapter(FragmentManager fragmentManager, Info info, List<String> imageUrlList, List<String> urlList,
            boolean showRecommend, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        super(fragmentManager);
        this.info = info;
        this.imageUrls = imageUrlList;
        this.urls = urlList;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.showRecommend = showRecommend;
    }

    private void initArguments(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("Info", info);
        fragment.setArguments(bundle);
    }


    /**
     * Creates the recommendation fragment lazily on first call; once getItem replaces it, this
     * returns the newer instance.
     */
    public ImgRecFragment getImgRecFragment() {
        if (imgRecFragment == null) {
            imgRecFragment = new ImgRecFragment();
            initArguments(imgRecFragment);
        }
        return imgRecFragment;
    }

    @Override
    public int getCount() {
        int count = urls == null ? 0 : urls.size();
        // Example: 3 urls with showRecommend give 4 pages, the recommendation one at position 3.
        if (showRecommend) count++;
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        int count = urls == null ? 0 : urls.size();

        // Only the position equal to the url count is the extra page, e.g. position 3 with 3 urls.
        if (showRecommend && position == count) {
            // A stored fragment that is already added is not reused; a fresh one with the same
            // arguments replaces it.
            if (imgRecFragment == null || imgRecFragment.isAdded()) {
                imgRecFragment = new ImgRecFragment();
                initArguments(imgRecFragment);
            }
            fragment = imgRecFragment;
        } else {
            TouchImageFragment2 fragment2 = new TouchImageFragment2();
            fragment2.setOnClickListener(clickListener);
            fragment2.setOnLongClickListener(longClickListener);
            fragment2.setImageUrls(imageUrls);

            Bundle bundle = new Bundle();
            // A position past the url list gets an empty bundle and so no url.
            if (urls != null && count > position) {
                bundle.putString("url", urls.get(position));
                // Only the page at position 0 gets save2disk set to true.
                if (position == 0) {
                    // 第一张图片保存到磁盘
                    bundle.putBoolean("save2disk", true);
                }
            }
            fragment2.setArguments(bundle);
            fragment = fragment2;
        }

        return fragment;
    }
}
