/*
 * Click handler for the dialog's confirm button. It logs "UpdateBox_ok", marks the owner as
 * confirmed and closes the dialog, then starts updating only when a network is available.
 */
package com.qihoo360.daily.util;

import android.view.View;

import com.qihoo360.daily.R;
import com.qihoo360.daily.widget.DialogView;

class UpdateOkListener implements View.OnClickListener {
    final UpdateController owner;
    final DialogView dialog;

    UpdateOkListener(UpdateController owner, DialogView dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.trackEvent(owner.context, "UpdateBox_ok");
        // Set before dismissing so that UpdateDismissListener, if it runs on this dismissal, sees
        // the confirmation and does not kill the process.
        owner.userConfirmed = true;
        dialog.disMissDialog();
        // Without a network only a toast is shown; userConfirmed stays true and setUpdating is not
        // called.
        if (!CommonUtils.isNetworkAvailable(owner.context)) {
            ToastHelper.create(owner.context)
                         .showToast(R.string.network_not_available);
        } else {
            owner.setUpdating(true);
        }
    }
}
