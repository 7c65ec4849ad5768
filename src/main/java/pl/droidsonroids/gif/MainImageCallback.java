/*
 * Receives the GIF that GifView requested. If it is still wanted, it replaces the thumbnail with
 * the GIF; on a null result it shows the play icon and a failure toast.
 */
package pl.droidsonroids.gif;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.daily.R;
import com.qihoo360.daily.image.ImageTarget;
import com.qihoo360.daily.util.ToastHelper;

class MainImageCallback implements ImageTarget {
    final GifView view;

    MainImageCallback(GifView view){
        this.view = view;
    }

    @Override
    public int getViewID() {
        return view.gifImage.getId();
    }

    @Override
    public Object getViewTag() {
        return view.gifImage.getTag();
    }

    @Override
    public void imageLoaded(Drawable d, String url, boolean fromCache) {
        // The result is used only while the GIF view's tag equals the loaded url and
        // showPlaceholder has not stopped the view; otherwise it is dropped silently.
        if (!TextUtils.isEmpty((String) view.gifImage.getTag())
                && url.equals((String) view.gifImage.getTag()) && !view.stopped) {

            view.gifDrawable = (GifDrawable) d;

            if (view.gifDrawable != null) {
                if (view.listener != null) {
                    // The listener is told before the drawable becomes visible.
                    view.listener.onPlayRequested();
                }

                // show the image:
                view.gifImage.setImageDrawable(view.gifDrawable);
                view.gifImage.setVisibility(View.VISIBLE);
                view.placeholderView.setVisibility(View.GONE);

                if (view.thumbView.isShown()) {
                    view.thumbView.setVisibility(View.GONE);
                }
            }else {
                view.placeholderView.setVisibility(View.VISIBLE);
                ToastHelper.create(view.context).showToast(R.string.gif_load_failed);
            }


            if (view.progressBar.isShown()) {
                view.progressBar.setVisibility(View.GONE);
            }
        }

        // Cleared for every result, used or dropped, so the next reload can start a new request.
        view.loading = false;

    }

    @Override
    public void setViewTag(String url) {
        view.gifImage.setTag(url);
    }
}
