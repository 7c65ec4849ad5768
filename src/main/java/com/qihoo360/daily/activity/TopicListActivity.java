/*
 * Hosts a TopicListFragment in R.id.container with the action bar shadow hidden. A fresh fragment
 * replaces the container's contents on every onCreate, including recreation. back() gives callers
 * ordinary back navigation.
 */
package com.qihoo360.daily.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.qihoo360.daily.R;
import com.qihoo360.daily.fragment.TopicListFragment;

public class TopicListActivity extends BaseActivity {

    public static String mtopicId;

    private String mtopicName;

    private Fragment fragment;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);

        hideActionbarShadow();

        fragment = new TopicListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    public void back() {
        onBackPressed();
    }
}
