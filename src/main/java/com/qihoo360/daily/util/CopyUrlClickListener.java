/*
 * Long-press handler for a CrashDialog's URL view. It puts the view's current text on the
 * clipboard under the label "url" and confirms with a toast. It mirrors the JSON listener, reading
 * the dialog's urlView each time it fires.
 */
package com.qihoo360.daily.util;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

class CopyUrlClickListener implements View.OnLongClickListener {
    final CrashDialog dialog;

    CopyUrlClickListener(CrashDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean onLongClick(View v) {
        // Returning true consumes the press. Returning false on releases before Honeycomb lets the
        // view fall back to its default long-click handling.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cmb = (ClipboardManager) v
                    .getContext().getSystemService(
                            v.getContext().CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("url", dialog.urlView
                    .getText().toString()));
            Toast.makeText(v.getContext(), "url已复制到剪切板",
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }
}
