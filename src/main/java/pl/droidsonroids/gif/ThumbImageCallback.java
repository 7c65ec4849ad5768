/*
 * Receives the thumbnail image for a GifView, shows it and switches the centre icon to its pause
 * image.
 */
package pl.droidsonroids.gif;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.qihoo360.daily.R;
import com.qihoo360.daily.image.ImageTarget;

class ThumbImageCallback implements ImageTarget {

    final GifView view;

    ThumbImageCallback(GifView view){
        this.view = view;
    }

    @Override
    public int getViewID() {
        return view.thumbView.getId();
    }

    @Override
    public Object getViewTag() {
        return view.thumbView.getTag();
    }

    @Override
    public void imageLoaded(Drawable d, String url, boolean fromCache) {
        // The loaded url is trimmed before it is compared with the stored tag. A null, empty or
        // different tag means the result is dropped, so a url that no longer matches cannot
        // replace the thumbnail.
        if (view.thumbView.getTag() != null && !"".equals((String) view.thumbView.getTag()) &&
                url.trim().equals((String) view.thumbView.getTag())) {
            view.thumbView.setImageDrawable(d);
            view.thumbView.setVisibility(View.VISIBLE);
            view.placeholderView.setImageResource(R.drawable.gif_playbtn_pause);
        }
    }

    @Override
    public void setViewTag(String url) {
        view.thumbView.setTag(url);
    }
}
