/*
 * Plain ImageView that hosts a GifDrawable. The view, as the drawable's callback, is what its
 * scheduleSelf and unscheduleSelf calls go through.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows a GifDrawable; the drawable animates itself through the view's callback.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
