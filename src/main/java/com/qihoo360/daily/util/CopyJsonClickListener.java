/*
 * Copies the JSON text currently shown in a CrashDialog to the system clipboard when that view is
 * long-pressed, then confirms with a short toast. It reads the dialog's jsonView at press time, so
 * it copies whatever the view displays, which is the formatted JSON.
 */
package com.qihoo360.daily.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

class CopyJsonClickListener implements View.OnLongClickListener {
    final CrashDialog dialog;

    CopyJsonClickListener(CrashDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onLongClick(View v) {
        // ClipData and this clipboard service exist only from Honeycomb on. Older releases report
        // the press as unhandled, so the view's default long-click behaviour runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cmb = (ClipboardManager) v
                    .getContext().getSystemService(
                            v.getContext().CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("json", dialog.jsonView
                    .getText().toString()));
            Toast.makeText(v.getContext(), "json已复制到剪切板", Toast.LENGTH_SHORT)
                    .show();
            return true;
        }
        return false;
    }
}
