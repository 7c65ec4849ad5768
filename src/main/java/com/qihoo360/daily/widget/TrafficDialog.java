/*
 * Builds an AlertDialog with the traffic tip, a "don't ask again" checkbox in the given start
 * state, and two buttons. Each control forwards to one optional listener. Button clicks go through
 * the builder's listeners, so the AlertDialog closes itself after the call. Only
 * onRightButtonClick must be implemented; the other two do nothing by default.
 */
package com.qihoo360.daily.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;

import com.qihoo360.daily.R;

/**
 * Asks before loading a video or GIF on mobile data, with a "don't ask again" box. Either button
 * closes it.
 */
public class TrafficDialog {

    private final AlertDialog dialog;
    private final CheckBox checkBox;
    private OnDialogViewClickListener listener;

    public TrafficDialog(Activity activity, boolean checked) {
        checkBox = new CheckBox(activity);
        checkBox.setText(R.string.traffic_dont_ask);
        checkBox.setChecked(checked);
        // Attached after setChecked, so the start state isn't reported. After that it fires on
        // every toggle, not only when a button is pressed.
        checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            if (listener != null) {
                listener.onChooseClick(isChecked);
            }
        });
        // The listener is read at click time, so one set after construction still receives the
        // clicks.
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.traffic_tip)
                .setView(checkBox)
                .setNegativeButton(android.R.string.cancel, (d, which) -> {
                    if (listener != null) {
                        listener.onLeftButtonClick();
                    }
                })
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (listener != null) {
                        listener.onRightButtonClick();
                    }
                })
                .create();
    }

    public void setContentText(int textRes) {
        // Replaces the default tip with the given string, resolved through the dialog's context.
        dialog.setMessage(dialog.getContext().getString(textRes));
    }

    public void setOnDialogViewClickListener(OnDialogViewClickListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        dialog.show();
    }

    public interface OnDialogViewClickListener {
        default void onChooseClick(boolean isChecked) {
        }

        default void onLeftButtonClick() {
        }

        void onRightButtonClick();
    }
}
