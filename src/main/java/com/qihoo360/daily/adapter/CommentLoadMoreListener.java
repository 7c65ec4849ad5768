/*
 * Callback for the next comment page; CommentAdapter passes its current comment count as text.
 */
package com.qihoo360.daily.adapter;

public interface CommentLoadMoreListener {
    void onLoadMore(String commentID);
}
