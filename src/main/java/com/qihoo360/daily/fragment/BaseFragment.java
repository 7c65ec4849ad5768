/*
 * Adds one empty release() hook to the support Fragment, so callers can release any page without
 * knowing its subclass.
 */
package com.qihoo360.daily.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments. release() frees what a page holds (GIF players, image requests) when
 * the channel pager moves away from it; subclasses override it and call super.
 */
public class BaseFragment extends Fragment {

    public void release() {
    }
}
