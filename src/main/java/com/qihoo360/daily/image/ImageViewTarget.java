/*
 * ImageTarget that shows loaded drawables in one ImageView, applying only results whose tag still
 * matches the view's tag, so a recycled view never shows an image requested for its previous item.
 */
package com.qihoo360.daily.image;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

public class ImageViewTarget implements ImageTarget {

    private ImageView view;
    /**
     * -1 means no placeholder, so a null result leaves the view's current image in place.
     */
    private int placeholderResId = -1;

    public ImageViewTarget(ImageView view) {
        this.view = view;
    }

    @Override
    public int getViewID() {
        return view != null ? view.hashCode() : this.hashCode();
    }

    @Override
    public Object getViewTag() {
        if (view != null) {
            return view.getTag();
        }

        return null;
    }

    @Override
    public void imageLoaded(Drawable drawable, String tag, boolean isFadeIn) {
        if (view == null) {
            return;
        }

        // loadImage set the view's tag to the URL; a mismatch means the view was rebound since, so
        // the stale result is dropped.
        if (tag == null || !tag.equals(view.getTag())) {
            return;
        }

        if (drawable != null) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if (isFadeIn) {
                // Fades from transparent to the image over 250 ms by layering both in a
                // TransitionDrawable.
                Drawable[] layers = new Drawable[2];
                layers[0] = new ColorDrawable(Color.TRANSPARENT);
                layers[1] = drawable;

                TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
                view.setImageDrawable(transitionDrawable);
                transitionDrawable.startTransition(250);
            } else {
                view.setImageDrawable(drawable);
            }
        } else if (placeholderResId != -1) {
            view.setImageResource(placeholderResId);
        }
    }

    @Override
    public void setViewTag(String tag) {
        if (view != null && !TextUtils.isEmpty(tag)) {
            view.setTag(tag);
        }
    }

}
