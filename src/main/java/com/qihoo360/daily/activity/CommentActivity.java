package com.qihoo360.daily.activity;

/**
 * Opened by the article pages; its screen is written with its own issue (the comment list).
 */
public class CommentActivity extends BaseActivity {
}
