/*
 * Hosts the bottom tab bar and switches three fragments in one content area. Each tab view carries
 * its type (1 to 3) as a tag, and a click turns into showTab, which marks one tab selected, shows
 * its fragment and hides the others. Fragments are added on their first show, with their type as
 * tag, then only hidden or shown; mAddedTabs tracks which were added. setup must run before any
 * tab is shown, since it supplies the FragmentManager, removes fragments left under those tags and
 * creates mAddedTabs. Tab 1 also has a refresh state: tapping it again while it is current swaps
 * its label and posts a ScrollTopEvent.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import de.greenrobot.event.EventBus;
import com.qihoo360.daily.R;
import com.qihoo360.daily.callback.ContextGate;
import com.qihoo360.daily.callback.IntentHandler;
import com.qihoo360.daily.callback.KeyEventListener;
import com.qihoo360.daily.event.ScrollTopEvent;
import com.qihoo360.daily.fragment.NavigationFragment;
import com.qihoo360.daily.fragment.ProfileFragment;
import com.qihoo360.daily.fragment.SubscribeFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainScreenContainer extends RelativeLayout implements View.OnClickListener {

    private FragmentManager mFragmentManager;

    private int mContentId;
    private List<TabInfo> mTabs;
    /**
     * Compared by identity, since TabInfo has no equals or hashCode of its own; it holds only tabs
     * whose fragment has been added.
     */
    private Set<TabInfo> mAddedTabs;
    private TabInfo mCurrentTab;
    /**
     * The current tab as of the end of the previous showTab call; showTab compares it with the new
     * current tab to detect a repeated tap.
     */
    private TabInfo mLastTab;
    private OnTabLisener mOnTabLisener;
    private View mTabContainer;

    public MainScreenContainer(Context context) {
        super(context);
        initViews();
    }

    public MainScreenContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private TabInfo getTabInfo(int tabId, Fragment fragment, int type, int txtId, int firstDrawableId, int btmDrawableId) {
        TabInfo info = new TabInfo();
        info.tabView = (MainScreenTab) findViewById(tabId);
        info.tabView.mTextView.setText(txtId);
        info.tabView.mIconView.setBackgroundResource(firstDrawableId);
        info.tabView.mIconView.setInternalImageResource(btmDrawableId);
        // The type tag is what onClick casts back to an Integer and passes to showTab.
        info.tabView.setTag(type);
        info.tabView.setOnClickListener(this);
        info.type = type;
        info.fragment = fragment;
        return info;
    }

    private void hideOneTab(TabInfo info) {
        // Skips fragments never added, since hiding them in a transaction would have nothing to
        // hide.
        if (mAddedTabs.contains(info)) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.hide(info.fragment);
            ft.commitAllowingStateLoss();
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_main_screen, this);
        mContentId = R.id.main_tab_content;

        mTabContainer = findViewById(R.id.layout_main_tabs);

        mTabs = new ArrayList<TabInfo>();
        // Types 1, 2 and 3 must match the tags removeAllFragment looks up and the 1..3 range
        // jumpTab accepts.
        mTabs.add(getTabInfo(R.id.main_tab_item_news, new NavigationFragment(), 1, R.string.tab_indicator_title_kandian, R.drawable.tab_news_bg, R.drawable.tab_news_refresh_icon));
        mTabs.add(getTabInfo(R.id.main_tab_item_subscribe, new SubscribeFragment(), 2, R.string.tab_indicator_title_subscribe, R.drawable.tab_subscribe_bg, 0));
        mTabs.add(getTabInfo(R.id.main_tab_item_mine, new ProfileFragment(), 3, R.string.tab_indicator_title_profile, R.drawable.tab_mine_bg, 0));
    }

    private void removeAllFragment() {
        // Starting with an empty set means every tab's fragment is added afresh on its first show
        // after setup.
        mAddedTabs = new HashSet<TabInfo>();
        FragmentTransaction ft = null;
        int[] tabIds = new int[]{
                1,
                2,
                3
        };

        for (int tabId : tabIds) {
            // Finds fragments the manager still holds under the tags "1" to "3", for example after
            // the activity is recreated, so new fragments are not stacked over them.
            Fragment fragment = mFragmentManager.findFragmentByTag("" + tabId);
            if (fragment != null) {
                if (ft == null) {
                    ft = mFragmentManager.beginTransaction();
                }
                ft.remove(fragment);
            }
        }
        if (ft != null) {
            ft.commitAllowingStateLoss();
        }
    }

    private void showOneTab(TabInfo tab) {
        // Re-showing the current tab skips the transaction, but refreshTab below still runs.
        if (mCurrentTab != tab && tab != null
                && tab.fragment != null) {

            mCurrentTab = tab;
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            if (mAddedTabs.contains(mCurrentTab)) {
                ft.show(tab.fragment);
            } else {
                ft.add(mContentId, tab.fragment, "" + tab.type);
                mAddedTabs.add(mCurrentTab);
            }
            ft.commitAllowingStateLoss();
        }
        refreshTab(tab);
    }

    public void clearRefreshAnimation() {
        if (mCurrentTab != null && mCurrentTab.type == 1) {
            mCurrentTab.tabView.clearRefreshAnimation();
        }
    }

    public Fragment getCurrentFragment() {
        return mCurrentTab != null ? mCurrentTab.fragment : null;
    }

    public int getCurrentTabType() {
        // Falls back to type 1 before any tab has been shown.
        return mCurrentTab != null ? mCurrentTab.type : 1;
    }

    public void hideTabContainer() {
        mTabContainer.setVisibility(View.GONE);
    }

    public void jumpTab(int tabId, Intent intent) {
        // For a valid type, the matching fragment handles the intent before being shown; any other
        // value shows tab 1 and the intent is not delivered.
        if (tabId <= 3 && tabId >= 1) {
            for (int i = 0; i < mTabs.size(); i++) {
                TabInfo info = mTabs.get(i);
                if (info.type == tabId) {
                    if (info.fragment instanceof IntentHandler) {
                        ((IntentHandler) info.fragment).handleIntent(intent);
                    }
                    break;
                }
            }
        } else {
            tabId = 1;
        }
        showTab(tabId, KandianStatus.REFRESH_STATIC);
    }

    @Override
    public void onClick(View v) {
        int tabId = (Integer) v.getTag();
        showTab(tabId, KandianStatus.NORMAL);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mCurrentTab != null) {
            Fragment f = mCurrentTab.fragment;
            // The key goes to the fragment only while it is resumed; if it does not consume the
            // key, normal view handling continues.
            if (f != null && f instanceof KeyEventListener && f.isResumed()
                    && ((KeyEventListener) f).onKeyEvent(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void refreshKandianTab() {
        // Assumes a tab has already been shown; only tab 1 switches to the refresh icon and label.
        if (mCurrentTab.type == 1) {
            mCurrentTab.tabView.setRefresh(true, true);
            mCurrentTab.tabView.mTextView.setText(R.string.tab_indicator_title_refresh);
        }
    }

    public void refreshTab() {
    }

    public void refreshTab(TabInfo tab) {
        Fragment fragment = tab.fragment;
        if (fragment != null && fragment instanceof ContextGate) {
            ContextGate context = (ContextGate) fragment;
            boolean isOpen = context.canOpen(getContext());
            boolean isClose = context.canClose(getContext());

            View v = tab.tabView.mRedPointView;
            // The red point is visible only when canOpen is true and canClose is false; every
            // other combination hides it.
            if (isOpen) {
                if (isClose) {
                    v.setVisibility(View.GONE);
                } else {
                    v.setVisibility(View.VISIBLE);
                }
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    public void setOnTabListener(OnTabLisener onTabLisener) {
        mOnTabLisener = onTabLisener;
    }

    public void setup(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
        removeAllFragment();
    }

    public void showTab(int tabId, KandianStatus status) {
        // Every tab is visited, so exactly one is selected and shown while the rest are hidden.
        for (TabInfo tab : mTabs) {
            if (tab.type == tabId) {
                tab.tabView.setSelected(true);
                showOneTab(tab);
            } else {
                tab.tabView.setSelected(false);
                hideOneTab(tab);
            }
        }

        // Evaluated after showOneTab has updated mCurrentTab, so it is true only when the same tab
        // is chosen twice in a row; on the first call mLastTab is null, so it is false.
        final boolean sameAsLastTab = mLastTab == mCurrentTab;
        if (tabId == 1) {
            if (sameAsLastTab) {
                mCurrentTab.tabView.setRefresh(true, false);
                // A repeated tap on tab 1 asks subscribers, through the default EventBus, to
                // scroll back to the top.
                EventBus.getDefault().post(new ScrollTopEvent());
                mCurrentTab.tabView.mTextView.setText(R.string.tab_indicator_title_refresh);
            } else {
                // Arriving at tab 1 from another tab shows the refresh label only for
                // REFRESH_STATIC, which jumpTab always passes; plain clicks pass NORMAL.
                if (status == KandianStatus.REFRESH_STATIC) {
                    mCurrentTab.tabView.setRefresh(true, false);
                    mCurrentTab.tabView.mTextView.setText(R.string.tab_indicator_title_refresh);
                } else {
                    mCurrentTab.tabView.mTextView.setText(R.string.tab_indicator_title_kandian);
                }
            }
        }
        // Leaving tab 1 turns off its refresh state and restores its normal label.
        if (!sameAsLastTab && mLastTab != null && mLastTab.type == 1) {
            mLastTab.tabView.setRefresh(false, false);
            mLastTab.tabView.mTextView.setText(R.string.tab_indicator_title_kandian);
        }

        if (mOnTabLisener != null) {
            mOnTabLisener.onTabSelected(tabId, sameAsLastTab);
        }

        // Stored last so the next call can compare against this one.
        mLastTab = mCurrentTab;
    }

    public void showTabContainer() {
        mTabContainer.setVisibility(View.VISIBLE);
    }

    public enum KandianStatus {
        NORMAL, REFRESH_STATIC, REFRESH_DYNAMIC
    }

    public interface OnTabLisener {
        public void onTabSelected(int tabId, boolean isSameTab);
    }

    static class TabInfo {
        MainScreenTab tabView;
        Fragment fragment;
        int type;
    }
}
