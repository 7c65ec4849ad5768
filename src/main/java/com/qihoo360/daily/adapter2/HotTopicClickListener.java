/*
 * Forwards taps on a hot-topic slot to HotTopicItemHelper.onTopicClick, together with the holder
 * and fragment captured at creation.
 */
package com.qihoo360.daily.adapter2;

import android.support.v4.app.Fragment;
import android.view.View;

final class HotTopicClickListener implements View.OnClickListener {
    private final HotTopicViewHolder holder;
    private final Fragment fragment;

    private HotTopicClickListener(HotTopicViewHolder holder, Fragment fragment) {
        this.holder = holder;
        this.fragment = fragment;
    }

    /**
     * The constructor is private, so this factory is the only way to build one.
     */
    public static View.OnClickListener create(HotTopicViewHolder holder, Fragment fragment) {
        return new HotTopicClickListener(holder, fragment);
    }

    @Override
    public void onClick(View v) {
        HotTopicItemHelper.onTopicClick(holder, fragment, v);
    }
}
