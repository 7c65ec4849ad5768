/*
 * Shows a single-choice list of the R.array.font_size_options labels with the saved size checked.
 * A tap saves the size, passes the chosen label to the listener and closes the list. The array
 * order must match FontSize's ordinal order, since the ordinal picks the checked row and fromIndex
 * turns the tapped row back into a size.
 */
package com.qihoo360.daily.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.qihoo360.daily.R;
import com.qihoo360.daily.prefs.AppSettings;
import com.qihoo360.daily.prefs.FontSize;

/**
 * Picks one of the four article font sizes, saves it and reports the chosen label.
 */
public class FontSizeSelectDialog {

    private final Activity activity;
    private FoneSizeChangedListener listener;

    public FontSizeSelectDialog(Activity activity) {
        this.activity = activity;
    }

    public void setFoneSizeChangedListener(FoneSizeChangedListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        final String[] labels = activity.getResources().getStringArray(R.array.font_size_options);
        int current = AppSettings.getFontSize(activity).ordinal();
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(labels, current, (dialog, which) -> {
                    // Saves even when the already-checked row is tapped, and the listener is
                    // called in that case too.
                    AppSettings.setFontSize(activity, FontSize.fromIndex(which));
                    if (listener != null) {
                        listener.onFoneSizeChanged(labels[which]);
                    }
                    dialog.dismiss();
                })
                .show();
    }

    public interface FoneSizeChangedListener {
        void onFoneSizeChanged(CharSequence text);
    }
}
