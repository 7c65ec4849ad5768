package com.qihoo360.daily.activity;

/**
 * Opened by the article pages; its screen is written with its own issue (news search).
 */
public class SearchActivity extends BaseActivity {
}
