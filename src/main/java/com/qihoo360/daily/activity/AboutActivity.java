/*
 * Shows the installed version name. A tap on the check-update row runs an UpdateChecker, and its
 * callback passes the UpdateInfo it finds to an UpdateController, which prompts with that info's
 * force-update flag.
 */
package com.qihoo360.daily.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.UpdateInfo;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.UpdateCheckCallback;
import com.qihoo360.daily.util.UpdateChecker;
import com.qihoo360.daily.util.UpdateController;

/**
 * The About page of the settings: the installed version and a check for a newer one, which offers
 * the update's download.
 */
public class AboutActivity extends BaseNoFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // configToolbar returns null when the layout has no R.id.toolbar, so this chained call
        // needs activity_about to contain one.
        configToolbar(0, R.string.about, R.drawable.ic_launch_back)
                .setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        ((TextView) findViewById(R.id.about_version))
                .setText(getString(R.string.account_version, AppUtils.getVersionName(this)));
        findViewById(R.id.about_check_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh checker and listener are built on every tap.
                UpdateChecker checker = new UpdateChecker(AboutActivity.this);
                checker.setCheckListener(new UpdateCheckCallback() {
                    @Override
                    public void checkOver(UpdateInfo updateInfo) {
                        // Calls getForceUpdate with no null test, so this relies on the checker
                        // always passing a non-null UpdateInfo.
                        new UpdateController(AboutActivity.this, updateInfo).prompt(updateInfo.getForceUpdate());
                    }
                });
                checker.checkUpdate();
            }
        });
    }
}
