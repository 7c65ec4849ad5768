/*
 * Contract a loader uses: an id, a readable and settable tag, and a result callback.
 */
package com.qihoo360.daily.image;

import android.graphics.drawable.Drawable;

public interface ImageTarget {

    public int getViewID();
    public Object getViewTag();

    void imageLoaded(Drawable drawable, String tag, boolean isFadeIn);

    public void setViewTag(String tag);

}
