/*
 * Decides what a thumbnail click does. On a mobile connection it may ask the user through
 * TrafficDialog before loading the GIF; otherwise it calls GifView.reload directly.
 */
package pl.droidsonroids.gif;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.qihoo360.daily.R;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.widget.TrafficDialog;

class ThumbClickListener implements View.OnClickListener {

    final GifView view;
    final Context context;

    ThumbClickListener(GifView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the thumbnail is hidden, such as when the GIF is already
        // showing.
        if (view.thumbView.isShown()) {
            boolean isConnected = CommonUtils.isMobileConnected(context);
            if (isConnected) {
                // show the dialog unless the choice was remembered:
                boolean exceed = !AppPrefs.isGifChecked(context);

                if (!exceed) {
                    long time = AppPrefs.getDialogGifTime(context, 0);
                    long now = System.currentTimeMillis();
                    // within a day of the remembered choice, the dialog is not shown again:
                    exceed = (now - time) > (1 * 24 * 60 * 60 * 1000);
                }

                // Without an Activity context no dialog is shown, and the GIF loads without
                // asking.
                if (exceed && context != null && context instanceof Activity) {
                    Activity act = (Activity) context;
                    TrafficDialog dialog = new TrafficDialog(act, AppPrefs.isGifChecked(context));
                    dialog.setContentText(R.string.confirm_load_gif);
                    dialog.showDialog();

                    dialog.setOnDialogViewClickListener(new TrafficDialogListener(ThumbClickListener.this));
                }else {
                    view.reload();
                }
            } else {
                view.reload();
            }

        }
    }

}
