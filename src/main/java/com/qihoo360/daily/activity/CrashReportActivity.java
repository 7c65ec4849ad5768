/*
 * Builds its screen in code, a scroll view around one text view, so it needs no layout resource; a
 * report that is present is sent at once, and a null report is shown as empty and not sent.
 */
package com.qihoo360.daily.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.task.SendLogTask;

/**
 * Started by CrashHandler after a crash: shows the report (extra "crashInfo") and sends it to the
 * server's log endpoint.
 */
public class CrashReportActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String crashInfo = getIntent().getStringExtra("crashInfo");
        setTitle(R.string.crash_report_title);
        TextView text = new TextView(this);
        text.setText(crashInfo);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
        if (crashInfo != null) {
            // A null callback: nothing here waits for or reacts to the send.
            new SendLogTask(getApplicationContext(), crashInfo).start(null, new Void[0]);
        }
    }
}
