/*
 * Wraps an untitled Dialog built around the caller's view, which an outside touch cancels by
 * default. The setters reach the dialog or its window and should be called before showDialog().
 * disMissDialog() checks isShowing() first, so calling it twice, or before showing, does nothing.
 */
package com.qihoo360.daily.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog that shows a given view, optionally as wide as the screen and at a given gravity (a
 * bottom sheet with Gravity.BOTTOM).
 */
public class DialogView {

    private final Dialog dialog;

    public DialogView(Activity activity, View content) {
        dialog = new Dialog(activity);
        // The framework requires the window feature to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(true);
    }

    public void setFullWidth(boolean fullWidth) {
        Window window = dialog.getWindow();
        // Passing false does nothing; it does not restore a narrower width.
        if (window != null && fullWidth) {
            // Replaces the theme's window background with a transparent one before widening the
            // window to the screen.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setGravity(int gravity) {
        // getWindow may be null, so each window call is guarded.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(gravity);
        }
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void showDialog() {
        dialog.show();
    }

    public void disMissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
