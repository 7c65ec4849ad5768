/*
 * Wraps a Context to show short toasts, either from a string or from a string resource id.
 */
package com.qihoo360.daily.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    private Context context;

    private ToastHelper(Context _context) {
        context = _context;
    }

    public static ToastHelper create(Context context) {
        return new ToastHelper(context);
    }

    public void showToast(int resId) {
        // With a null context the resource id is not resolved and no toast is shown.
        if(context==null) {
            return;
        }
        String content = context.getString(resId);
        showToast(content);
    }

    public void showToast(String content) {
        // Keep only the application context so no activity is held
        context = context.getApplicationContext();
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }
}
