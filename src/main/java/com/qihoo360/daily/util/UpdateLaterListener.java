/*
 * Click handler for the dialog's later button: logs "UpdateBox_later", closes the dialog and sets
 * the owner's updating state to false, leaving userConfirmed untouched.
 */
package com.qihoo360.daily.util;

import android.view.View;

import com.qihoo360.daily.widget.DialogView;

class UpdateLaterListener implements View.OnClickListener {
    final UpdateController owner;
    final DialogView dialog;

    UpdateLaterListener(UpdateController owner, DialogView dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.trackEvent(owner.context, "UpdateBox_later");
        dialog.disMissDialog();
        owner.setUpdating(false);
    }
}
