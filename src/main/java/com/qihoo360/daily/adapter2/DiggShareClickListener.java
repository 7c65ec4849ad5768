/*
 * Handles taps on a card's digg, bury and share controls for one Info item, choosing the action
 * from the tapped view's id. A digg or bury tap counts only when NewsItemHelper.hasDiggType
 * reports no earlier vote on the item. A counted tap sets the Info's vote type, raises its counter
 * string locally and starts a FetchUrlTask with the same type code. It then updates the holder's
 * count, icon and colour and plays a scale animation. Once a vote exists, either tap only shows a
 * toast, while a share tap builds a ShareInfo from the item's url, title and summary and hands it
 * to ShareHelper.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.ShareInfo;
import com.qihoo360.daily.task.FetchUrlTask;
import com.qihoo360.daily.util.ShareHelper;
import com.qihoo360.daily.util.ToastHelper;

final class DiggShareClickListener implements View.OnClickListener {
    final Info info;
    final Activity activity;
    final BaseViewHolder holder;
    /**
     * Passed into the ShareInfo as the item's source; showComments below is passed to ShareHelper.
     */
    final String source;
    final boolean showComments;

    DiggShareClickListener(Info info, Activity activity, BaseViewHolder holder, String source, boolean showComments) {
        this.info = info;
        this.activity = activity;
        this.holder = holder;
        this.source = source;
        this.showComments = showComments;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.digg_view:
            case R.id.digg_button:
                // Digg and bury use one vote slot (digg_type 1 or 2), so after either one, both
                // controls only show the toast.
                if (!NewsItemHelper.hasDiggType(info)) {
                    info.setDigg_type(1);
                    String digg = info.getDigg();
                    // A missing or empty count is taken as "0", so the first digg on such an item
                    // shows 1.
                    if (digg == null || "".equals(digg)) {
                        digg = "0";
                    }
                    // The count is kept as a string, so "12" becomes "13"; if it does not parse,
                    // the trace is printed and the old string is kept and shown again.
                    try {
                        info.setDigg(String.valueOf(Integer.parseInt(digg) + 1));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Type code 1 matches the digg_type set above; the request carries the item's
                    // url.
                    final FetchUrlTask task = new FetchUrlTask(activity, 1, info.getUrl());
                    task.start(null, new String[0]);
                    // The label shows the locally raised count set a few lines up.
                    holder.diggCount.setText(info.getDigg());
                    holder.diggIcon.setImageResource(R.drawable.ic_digg);
                    Animation bigger = AnimationUtils.loadAnimation(view.getContext(), R.anim.plus);
                    holder.diggIcon.startAnimation(bigger);
                    holder.diggCount.setTextColor(activity.getResources().getColor(R.color.orange));
                } else {
                    ToastHelper.create(activity).showToast(R.string.user_digged);
                }
                break;
            case R.id.bury_view:
            case R.id.bury_button:
            // Here the bury count text is a tap target as well, while the digg count is not
            // listed.
            case R.id.bury_count:
                if (!NewsItemHelper.hasDiggType(info)) {
                    // Bury follows the digg steps with type 2, its own counter, icon and
                    // animation.
                    info.setDigg_type(2);
                    String bury = info.getBury();
                    if (bury == null || "".equals(bury)) {
                        bury = "0";
                    }
                    try {
                        info.setBury(String.valueOf(Integer.parseInt(bury) + 1));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    final FetchUrlTask task = new FetchUrlTask(activity, 2, info.getUrl());
                    task.start(null, new String[0]);
                    holder.buryCount.setText(info.getBury());
                    holder.buryIcon.setImageResource(R.drawable.ic_bury);
                    holder.buryCount.setTextColor(view.getContext().getResources().getColor(R.color.orange));
                    Animation bigger = AnimationUtils.loadAnimation(view.getContext(), R.anim.plus_);
                    holder.buryIcon.startAnimation(bigger);
                } else {
                    ToastHelper.create(activity).showToast(R.string.user_digged);
                }
                break;
            case R.id.share_alt:
            case R.id.share_view:
            case R.id.share_button:
                // The ShareInfo gets the listener's source, with null and false for its last two
                // arguments.
                ShareInfo shareInfo = new ShareInfo(info.getUrl(), info.getTitle(), info.getSummary(), source, null, false);
                ShareHelper shareHelper = new ShareHelper(activity, shareInfo, null, null, showComments);
                shareHelper.share();
                break;
        }
    }
}
