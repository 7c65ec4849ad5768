/*
 * Base for fragments that load data only when shown. setUserVisibleHint records visibility in
 * mIsVisible and calls lazyLoad through onVisible each time the hint becomes true, or onInvisible
 * otherwise.
 */
package com.qihoo360.daily.fragment;

/**
 * Fragment 懒加载
 */
public abstract class LazyLoadFragment extends BaseFragment {
    protected boolean mIsVisible;
    protected boolean mIsPrepared;

    protected abstract void lazyLoad();

    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            mIsVisible = true;
            onVisible();
        } else {
            mIsVisible = false;
            onInvisible();
        }
    }
}
