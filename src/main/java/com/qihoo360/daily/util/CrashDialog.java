/*
 * Shows a system-alert dialog with a request's time, URL and formatted JSON response, and lets the
 * URL and JSON views be copied by long press. Callers use the static show, which posts a
 * ShowDialogTask to the main looper. That task constructs the dialog on the main thread and chains
 * setTime, setUrl and setJson before showing it, so the views found in initViews exist before any
 * setter runs.
 */
package com.qihoo360.daily.util;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.Application;

public class CrashDialog extends Dialog {

    /**
     * Set by the fifth tap on the profile's About row; the news list and detail tasks then show
     * each answer in this dialog.
     */
    public static boolean showing = false;

    TextView jsonView;
    TextView urlView;
    private TextView timeView;

    /**
     * Built on the application context rather than an activity. This is why initViews gives the
     * window a system-alert type.
     */
    CrashDialog() {
        super(Application.getInstance(), R.style.ToastDialogTheme);
        initViews();
    }

    final CrashDialog setTime(String time) {
        this.timeView.setText(time);
        return this;
    }

    private void initViews() {
        // This must happen before the dialog is shown. A dialog built on a non-activity context
        // has no activity window token to attach to.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        setContentView(R.layout.dialog_crash);
        urlView = (TextView) findViewById(R.id.crashUrl);
        timeView = (TextView) findViewById(R.id.crashTime);
        jsonView = (TextView) findViewById(R.id.crashJson);

        urlView.setLongClickable(true);
        jsonView.setLongClickable(true);

        urlView.setOnLongClickListener(new CopyUrlClickListener(this));
        jsonView.setOnLongClickListener(new CopyJsonClickListener(this));
    }

    /**
     * May be called from a background thread. Creating and showing the dialog happens later, on
     * the main thread, through the posted task.
     */
    public static void show(long time, String url, String json) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ShowDialogTask(time, url, json));
    }

    final CrashDialog setUrl(String url) {
        this.urlView.setText(url);
        return this;
    }

    final CrashDialog setJson(String json) {
        // The JSON is pretty-printed before display, so the copy listener copies the formatted
        // text rather than the string passed in.
        this.jsonView.setText(JsonFormatter.formatJson(json));
        return this;
    }
}
