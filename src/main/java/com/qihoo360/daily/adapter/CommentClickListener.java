/*
 * Handles the two shared taps of CommentAdapter: retrying the load from the failed footer, and
 * digging a comment. A dig updates the comment object and its view at once, then sends the request
 * through FetchStringTask. The digg animation plays whether or not the comment was already dug.
 */
package com.qihoo360.daily.adapter;

import android.view.View;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.NewComment;
import com.qihoo360.daily.task.FetchStringTask;
import com.qihoo360.daily.util.ToastHelper;

class CommentClickListener implements View.OnClickListener {

    final CommentAdapter adapter;

    CommentClickListener(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_all:
                if (adapter.loadMoreListener != null) {
                    int currentSize = adapter.comments.size();
                    // Uses the same once-per-size guard as footer binding. setLoadFailed had reset
                    // lastLoadedSize to 0, so the first retry passes.
                    if (adapter.lastLoadedSize == currentSize) {
                        return;
                    }

                    adapter.lastLoadedSize = currentSize;

                    adapter.loadMoreListener.onLoadMore("" + adapter.comments.size());
                    // Clearing the flag turns the footer back into the loading row when the list
                    // refreshes.
                    adapter.loadFailed = false;
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                NewComment comment = (NewComment) v.getTag();
                TextView textView = (TextView) v;
                if (comment.getDiggok() != 1) {
                    if (adapter.replyListener != null) {
                        adapter.replyListener.onDiggClick();
                    }
                    // The count is parsed from text, so "12" becomes "13". A non-numeric value
                    // throws NumberFormatException before anything changes.
                    int department = Integer.valueOf(comment.getSupport()).intValue() + 1;
                    comment.setSupport(String.valueOf(department));
                    comment.setDiggok(1);

                    // 更新ui
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.digg_selected, 0);
                    textView.setTextColor(adapter.context.getResources().getColor(R.color.night_color_99_ffffff));
                    textView.setText(comment.getSupport());
                    FetchStringTask digTask = new FetchStringTask(adapter.context, comment.getComment_id(), adapter.newsId);
                    // The local counter and icon are already updated before the request starts,
                    // and its outcome is not used here.
                    digTask.start(null, new Object[]{});
                } else {
                    ToastHelper.create(adapter.context).showToast(R.string.toast_already_digged);
                }
                textView.startAnimation(adapter.diggAnimation);
                break;
        }
    }

}
