/*
 * Handles the mobile-data confirmation dialog opened by ThumbClickListener and stores the user's
 * choice not to be asked again.
 */
package pl.droidsonroids.gif;

import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.widget.TrafficDialog;

class TrafficDialogListener implements TrafficDialog.OnDialogViewClickListener {

    private boolean dontShowAgain;
    final ThumbClickListener parent;

    TrafficDialogListener(ThumbClickListener parent){
        this.parent = parent;
        // Starts from the stored preference, so confirming without touching the checkbox keeps the
        // earlier choice.
        dontShowAgain = AppPrefs.isGifChecked(parent.context);
    }


    @Override
    public void onChooseClick(boolean isChecked) {
        dontShowAgain = isChecked;
    }

    @Override
    public void onLeftButtonClick() {
        // user don't want load gif now:
        AppPrefs.setGifChecked(parent.context, false);
    }

    @Override
    public void onRightButtonClick() {
        // Confirming saves the choice and starts loading. When the choice is remembered, the saved
        // current time starts the one-day window that ThumbClickListener checks.
        AppPrefs.setGifChecked(parent.context, dontShowAgain);
        parent.view.reload();
        if (dontShowAgain) {
            AppPrefs.saveDialogGifTime(parent.context, System.currentTimeMillis());
        }
    }
}
