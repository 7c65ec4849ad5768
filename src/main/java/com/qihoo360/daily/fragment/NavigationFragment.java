/*
 * Hosts a pager of per-channel news pages under a channel strip (ActionBar), plus a
 * channel-management panel that replaces the root content while open. The subscribed list from
 * ChannelManage is the shared state: it feeds both the strip's ChannelAdapter and the inner
 * PagerAdapter, and updateChannelData reloads it into both when the panel closes. Pager swipes
 * move the strip, and strip taps move the pager. initViews runs from onViewCreated, so the pager
 * is wired only after the views exist. Activity results are forwarded to each child fragment.
 */
package com.qihoo360.daily.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.activity.IndexActivity;
import com.qihoo360.daily.adapter.ChannelAdapter;
import com.qihoo360.daily.model.Channel;
import com.qihoo360.daily.task.SendLogTask;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.widget.ActionBar;
import com.qihoo360.daily.widget.LinearLayoutForListView;
import com.qihoo360.daily.widget.dragdropgrid.ChannelManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NavigationFragment extends BaseFragment implements View.OnClickListener, ActionBar.OnItemSelectedListener {

    /**
     * Replaced as a whole by initChannels and updateChannelData rather than edited in place;
     * releaseGif uses its size as the upper bound for neighbours.
     */
    private List<Channel> channels = new ArrayList<Channel>();

    private FragmentManager mFragManager;
    private ViewPager mPager;

    private PagerAdapter mAdapter;

    ActionBar discoveryTitleBar;

    private View mView;
    private ImageView mIvChannelEdit;
    private TextView mTvChannelEdit;
    private ChannelAdapter actionBarAdapter;

    private LinearLayoutForListView actionBarList;

    /**
     * Index of the selected page, written by page changes, updateChannelData and the
     * jump-to-channel method.
     */
    int mCurrentSelectedPositon;
    /**
     * Non-null only while the management panel is open; onClick and exitSubscribeEditMode use the
     * null check as the open/closed flag.
     */
    private ChannelSubscribeFragment mChannelSubscribeFragment;
    private View mLayoutSlidingPager;
    private View mLayoutChannelManage;
    private IndexActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A previously inflated view that still has a ViewGroup parent is detached and returned as
        // is; a cached view without a parent falls through and a fresh layout is inflated.
        if (mView != null) {
            ViewParent parent = mView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mView);
                return mView;
            }
        }

        mView = inflater.inflate(R.layout.fragment_navigation, container, false);
        mPager = (ViewPager) mView.findViewById(R.id.viewpager);
        discoveryTitleBar = (ActionBar) mView.findViewById(R.id.discovery_action_bar);
        actionBarList = (LinearLayoutForListView) mView.findViewById(R.id.list_action_bar);
        discoveryTitleBar.setOnItemSelectedListener(this);

        mIvChannelEdit = (ImageView) mView.findViewById(R.id.iv_channel_expend);
        mIvChannelEdit.setOnClickListener(this);
        mTvChannelEdit = (TextView) mView.findViewById(R.id.tv_channel_edit);
        mTvChannelEdit.setOnClickListener(this);

        mLayoutSlidingPager = mView.findViewById(R.id.position_title_bar);
        mLayoutChannelManage = mView.findViewById(R.id.channel_slide);
        return mView;
    }

    /**
     * Loads the subscribed channels, binds them to the strip and selects the first strip item.
     */
    private void initChannels() {
        channels = ChannelManage.getSubscribedChannels();
        actionBarAdapter = new ChannelAdapter(getActivity(), channels);
        actionBarList.setAdapter(actionBarAdapter);
        discoveryTitleBar.setCurrentPosition(0);
    }

    private void initViews() {
        initChannels();
        // The child manager owns the channel pages, and the same manager is used later to show the
        // subscribe panel and to forward activity results.
        mFragManager = getChildFragmentManager();
        mAdapter = new PagerAdapter(mFragManager, channels);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Keeps the strip in step with the pager and releases the pages on either side of the
            // new one.
            @Override
            public void onPageSelected(int arg0) {
                mCurrentSelectedPositon = arg0;
                discoveryTitleBar.setCurrentPosition(arg0);
                releaseGif(arg0);
            }
        });
    }

    /**
     * Keeps two caches: fragments parks destroyed pages by channel alias for reuse, and
     * fragmentArray maps positions to the pages handed out by getItem, which releaseGif reads.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {

        private HashMap<String, Fragment> fragments = new HashMap<String, Fragment>();
        private SparseArray<Fragment> fragmentArray = new SparseArray<Fragment>();
        private List<Channel> mChannels;

        public PagerAdapter(FragmentManager fm, List mChannels) {
            super(fm);
            this.mChannels = mChannels;
        }

        @Override
        public int getCount() {
            return mChannels != null ? mChannels.size() : 0;
        }

        /**
         * Returning POSITION_NONE makes every page be dropped and requested again on
         * notifyDataSetChanged, which updateChannelData needs after the channel order changes.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The cast requires every page object to be a BaseListFragment; a page without an
            // alias is not parked.
            BaseListFragment fragment = (BaseListFragment) object;
            String alias = fragment.getAlias();
            if (null != alias) {
                fragments.put(alias, fragment);
            }
        }

        /**
         * Example: the page for alias "x" at position 2 is scrolled away, so destroyItem parks it;
         * scrolling back makes getItem(2) take it out of the map and return it. The map entry is
         * removed even when that page is still added, in which case a new page is built instead.
         */
        @Override
        public Fragment getItem(int position) {
            String alias = mChannels.get(position).getAlias();
            Fragment fragment = fragments.remove(alias);

            if (fragment != null && !fragment.isAdded()) {
                fragmentArray.append(position, fragment);

            } else {
                Bundle args = new Bundle();
                args.putString("extra_channel_alias", mChannels.get(position).getAlias());
                // Type 1 builds a SpecialChannelFragment and any other type a TopicNewsFragment;
                // both receive the alias under "extra_channel_alias".
                if (mChannels.get(position).getType() == 1) {
                    fragment = new SpecialChannelFragment();
                    fragment.setArguments(args);
                    fragmentArray.append(position, fragment);
                } else {
                    fragment = new TopicNewsFragment();
                    fragment.setArguments(args);
                    fragmentArray.append(position, fragment);
                }
            }
            return fragment;
        }

        /**
         * @return the fragments
         */
        public SparseArray<Fragment> getFragments() {
            return fragmentArray;
        }

        /**
         * @param channels the channels to set
         */
        public void setChannels(List<Channel> channels) {
            this.mChannels = channels;
            fragments.clear();
            fragmentArray.clear();
        }
    }

    /**
     * 释放mPosition位置左右两个view
     */
    public void releaseGif(int mPosition) {
        if (mAdapter == null) {
            return;
        }
        SparseArray<Fragment> fragments = mAdapter.getFragments();
        if (fragments == null) {
            return;
        }
        if (mPosition == -1) {

            // -1 releases every cached fragment
            for (int i = 0; i < fragments.size(); i++) {
                BaseFragment fragment = (BaseFragment) fragments.get(i);
                if (fragment != null) {
                    fragment.release();
                }
            }
        } else {
            // Example: with 5 channels, mPosition 0 releases only position 1 and mPosition 4 only
            // position 3.
            if (mPosition > 0) {
                BaseFragment preFragment = (BaseFragment) fragments.get(mPosition - 1);
                if (preFragment != null) {
                    preFragment.release();
                }
            }
            if (mPosition < (channels.size() - 1)) {
                BaseFragment lastFragment = (BaseFragment) fragments.get(mPosition + 1);
                if (lastFragment != null) {
                    lastFragment.release();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mFragManager is set in initViews, so results that arrive before it runs are not
        // forwarded.
        if (mFragManager != null) {
            List<Fragment> fragments = mFragManager.getFragments();
            if (fragments != null) {
                int len = fragments.size();
                for (int i = 0; i < len; i++) {
                    Fragment fragment = fragments.get(i);
                    if (fragment != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onReClick(int index) {
        scrollToTopAndRefresh();
    }

    @Override
    public void onSelected(int index) {
        // Works only when the index differs from the current page. A channel whose tid is "12"
        // logs "3003|0|12"; tid "-100" is not logged.
        if (mPager.getCurrentItem() != index) {
            mPager.setCurrentItem(index, true);
            Channel channel = channels.get(index);
            if (!"-100".equals(channel.getTid())) {
                String type = "0|" + channel.getTid();
                new SendLogTask(Application.getInstance(), 3003 + "|" + type).start(null, new Void[0]);
            }
        }
    }

    public void scrollToTopAndRefresh() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        int len = fragments.size();
        Fragment target = null;
        for (int i = 0; i < len; i++) {
            Fragment fragment = fragments.get(i);
            // FragmentStatePagerAdapter sets the user-visible hint only on the primary page, so
            // this finds the page on screen; instanceof also skips null entries.
            if (fragment instanceof BaseListFragment && fragment.getUserVisibleHint()) {
                target = fragment;
                break;
            }
        }
        if (target != null) {
            ((BaseListFragment) target).backToTop(true);
        }
    }

    /**
     * changing is true when edit mode is being left (the button then offers "edit" again).
     */
    public void updateEditButtonStatus(boolean changing) {
        if (changing) {
            mTvChannelEdit.setText(R.string.edit);
        } else {
            mTvChannelEdit.setText(R.string.complete);
        }
    }

    private void switchActionBar(boolean mChannelEdit) {
        // Pending animations are cleared first so that a quick toggle starts from a still view.
        mIvChannelEdit.clearAnimation();
        mLayoutChannelManage.clearAnimation();
        if (mChannelEdit) {
            // INVISIBLE rather than GONE keeps the strip's space in the layout while the
            // management bar covers it.
            mLayoutSlidingPager.setVisibility(View.INVISIBLE);
            mLayoutChannelManage.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(Application.getInstance(), R.anim.slide_in_from_right);
            mLayoutChannelManage.startAnimation(animation);

            mIvChannelEdit.setImageResource(R.drawable.ic_down);
            Animation mAnimation = AnimationUtils.loadAnimation(Application.getInstance(), R.anim.expend_channel);
            mIvChannelEdit.startAnimation(mAnimation);
        } else {
            Animation animation = AnimationUtils.loadAnimation(Application.getInstance(), R.anim.slide_out_to_right);
            mLayoutChannelManage.setVisibility(View.INVISIBLE);
            mLayoutSlidingPager.setVisibility(View.VISIBLE);
            mLayoutChannelManage.startAnimation(animation);

            mIvChannelEdit.setImageResource(R.drawable.ic_up);
            Animation mAnimation = AnimationUtils.loadAnimation(Application.getInstance(), R.anim.expend_channel);
            mIvChannelEdit.startAnimation(mAnimation);
        }
    }

    /**
     * Returns true when the call only ended editing and left the panel open; otherwise the panel
     * is closed, channels are reloaded at the panel's current index and the strip is restored. It
     * also returns false when no panel is open.
     */
    public boolean exitSubscribeEditMode() {
        if (mChannelSubscribeFragment != null) {
            // The button is reset to its "edit" label in both branches.
            updateEditButtonStatus(true);
            if (mChannelSubscribeFragment.isEditing()) {
                mChannelSubscribeFragment.setEditing(false);
                return true;
            }
            updateChannelData(mChannelSubscribeFragment.getCurrentIndex());
            switchActionBar(false);
            mChannelSubscribeFragment = null;
        }
        return false;
    }

    public void updateChannelData(int currentPosition) {
        channels = ChannelManage.getSubscribedChannels();
        // The adapter gets the new list and clears its caches before notifyDataSetChanged, so
        // getItem rebuilds the pages from the new order; after that the pager position and strip
        // adapter follow.
        mAdapter.setChannels(channels);
        mAdapter.notifyDataSetChanged();
        mCurrentSelectedPositon = currentPosition;
        mPager.setCurrentItem(mCurrentSelectedPositon);
        actionBarAdapter = new ChannelAdapter(mActivity, channels);
        actionBarList.setAdapter(actionBarAdapter);
        discoveryTitleBar.setPosition(mCurrentSelectedPositon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_channel_expend:
                // Opens the panel by replacing R.id.root on the child manager and pushing it on
                // the back stack; commitAllowingStateLoss avoids the exception a commit throws
                // after state is saved.
                if (mChannelSubscribeFragment == null) {
                    mChannelSubscribeFragment = new ChannelSubscribeFragment();
                    Bundle args = new Bundle();
                    args.putInt("index", mPager.getCurrentItem());
                    mChannelSubscribeFragment.setArguments(args);
                    FragmentTransaction mFragTransaction = mFragManager.beginTransaction();
                    mFragTransaction.setCustomAnimations(R.anim.up_in, R.anim.down_out, R.anim.up_in, R.anim.down_out);
                    mFragTransaction.replace(R.id.root, mChannelSubscribeFragment).addToBackStack("ChannelSubcribeFragment").commitAllowingStateLoss();
                    switchActionBar(true);
                    CommonUtils.trackEvent(mActivity, "channel_manage_onclick");
                } else {
                    // When the panel is open, editing is ended and the activity's back press pops
                    // the panel.
                    mChannelSubscribeFragment.setEditing(false);
                    mActivity.onBackPressed();
                }
                break;
            case R.id.tv_channel_edit:
                if (mChannelSubscribeFragment != null) {
                    // The label is chosen from the state before toggling: while editing it becomes
                    // "edit" and the edits are saved; otherwise it becomes "complete" and editing
                    // starts.
                    updateEditButtonStatus(mChannelSubscribeFragment.isEditing());
                    if (mChannelSubscribeFragment.isEditing()) {
                        mChannelSubscribeFragment.setEditing(false);
                        mChannelSubscribeFragment.saveEditData();
                    } else {
                        mChannelSubscribeFragment.setEditing(true);
                    }
                }
                break;
        }
    }

    public ChannelSubscribeFragment getChannelSubscribeFragment() {
        return mChannelSubscribeFragment;
    }

    /**
     * Returns -2 for an empty id or missing adapter data, -1 when no alias matches, otherwise the
     * index after moving pager and strip. Example: aliases [a, b, c] and "c" give 2; "z" runs
     * position up to 3, which equals the size, so -1.
     */
    public int jumpToTargetChannelInActionbarListIfPossible(String channelId) {
        if (TextUtils.isEmpty(channelId)
                || actionBarAdapter == null
                || actionBarAdapter.getChannels() == null) {
            return -2;
        }
        int position = 0;
        Iterator<Channel> iterator = actionBarAdapter.getChannels().iterator();
        while (iterator.hasNext()) {
            Channel channel = iterator.next();
            if (channelId.equals(channel.getAlias())) {
                break;
            } else {
                position++;
            }
        }
        if (position == actionBarAdapter.getChannels().size()) {
            return -1;
        } else {
            mCurrentSelectedPositon = position;
            mPager.setCurrentItem(mCurrentSelectedPositon);
            discoveryTitleBar.setPosition(mCurrentSelectedPositon);
            return position;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an IndexActivity, or this cast throws ClassCastException.
        mActivity = (IndexActivity) activity;
    }
}
