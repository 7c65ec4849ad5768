/*
 * Has no screen of its own: it reads the UpdateInfo from the EXTRA_DOWNLOAD extra, passes it to an
 * UpdateController with setUpdating(true), and finishes within the same onCreate.
 */
package com.qihoo360.daily.activity;

import android.app.Activity;
import android.os.Bundle;

import com.qihoo360.daily.model.UpdateInfo;
import com.qihoo360.daily.util.UpdateController;

/**
 * Opened from the notification of a failed update download: starts the download again and closes.
 */
public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpdateInfo updateInfo = getIntent().getParcelableExtra("EXTRA_DOWNLOAD");
        // Without the extra the activity just closes.
        if (updateInfo != null) {
            new UpdateController(this, updateInfo).setUpdating(true);
        }
        finish();
    }
}
