package com.qihoo360.daily.widget;

import android.support.v4.app.Fragment;

/**
 * One bottom tab: its view, its fragment, and the type also used as the fragment tag and view tag.
 */
class MainScreenContainer$TabInfo {
    MainScreenTab tabView;
    Fragment fragment;
    int type;
}
