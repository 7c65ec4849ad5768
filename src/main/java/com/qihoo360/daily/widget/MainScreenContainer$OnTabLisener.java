package com.qihoo360.daily.widget;

/**
 * isSameTab is true when the already current tab was picked again.
 */
public interface MainScreenContainer$OnTabLisener {
    public void onTabSelected(int tabId, boolean isSameTab);
}
