/*
 * Base ImageTarget over an ImageView that supplies id and tag handling and leaves imageLoaded to
 * subclasses; with a null view the id falls back to this object's hash and the tag reads as null.
 */
package com.qihoo360.daily.image;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

public abstract class AbstractImageTarget implements ImageTarget {

    private ImageView view;

    public AbstractImageTarget(ImageView view) {
        this.view = view;
    }

    public ImageView getView() {
        return view;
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
    public abstract void imageLoaded(Drawable drawable, String tag, boolean isFadeIn);

    @Override
    public void setViewTag(String tag) {
        // A null or empty tag is ignored, so the view keeps its previous tag.
        if (view != null && !TextUtils.isEmpty(tag)) {
            view.setTag(tag);
        }
    }

}
