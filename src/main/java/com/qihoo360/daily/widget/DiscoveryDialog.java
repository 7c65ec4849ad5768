/*
 * Wraps an AlertDialog whose two buttons are rewired once it is shown, so that a click reaches the
 * listener without closing the dialog. With no listener set, a click just dismisses it. The
 * message text comes from setContentText.
 */
package com.qihoo360.daily.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A confirm dialog: a message, a cancel (left) and a confirm (right) button. The caller dismisses
 * it from its listener.
 */
public class DiscoveryDialog {

    private final AlertDialog dialog;
    private OnDialogViewClickListener listener;

    public DiscoveryDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setMessage("");
        // The buttons exist only after the dialog is shown, so their listeners are replaced in
        // onShow. The builder's own null listeners would otherwise dismiss the dialog on every
        // click.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
                    // The listener is read at click time, so one set after showing still takes
                    // effect; the listener must dismiss the dialog itself.
                    if (listener != null) {
                        listener.onLeftButtonClick();
                    } else {
                        disMissDialog();
                    }
                });
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onRightButtonClick();
                    } else {
                        disMissDialog();
                    }
                });
            }
        });
    }

    public void setContentText(int textRes) {
        // Resolves the string through the dialog's own context.
        dialog.setMessage(dialog.getContext().getString(textRes));
    }

    public void setOnDialogViewClickListener(OnDialogViewClickListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        dialog.show();
    }

    public void disMissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface OnDialogViewClickListener {
        void onLeftButtonClick();

        void onRightButtonClick();
    }
}
