/*
 * Sets up the back toolbar and, on the first creation only, adds a PushListFragment to
 * R.id.container.
 */
package com.qihoo360.daily.activity;

import android.os.Bundle;
import android.view.View;

import com.qihoo360.daily.R;
import com.qihoo360.daily.fragment.PushListFragment;

/**
 * The push history page (profile menu "lay_msg"): hosts PushListFragment.
 */
public class PushListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_list);
        configToolbar(0, R.string.push_title, R.drawable.ic_launch_back)
                .setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        // After a recreation the fragment manager restores the fragment it already holds, so
        // adding another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PushListFragment()).commit();
        }
    }
}
