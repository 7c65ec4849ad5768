/*
 * Callback contract through which comment views report a digg tap or a reply request on a chosen
 * comment.
 */
package com.qihoo360.daily.adapter;

import com.qihoo360.daily.model.NewComment;

import java.util.List;

public interface CommentActionListener {

    public void onDiggClick();

    public void onReplay(List<NewComment> items, NewComment selectedNew);

}
