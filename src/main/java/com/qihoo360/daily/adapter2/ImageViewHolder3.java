/*
 * Holder with three thumbnail fields that are set after construction. The constructor only passes
 * the root view up.
 */
package com.qihoo360.daily.adapter2;

import android.view.View;
import android.widget.ImageView;

public class ImageViewHolder3 extends BaseViewHolder {
    ImageView thumbnail1;
    ImageView thumbnail2;
    ImageView thumbnail3;

    public ImageViewHolder3(View v) {
        super(v);
    }
}
