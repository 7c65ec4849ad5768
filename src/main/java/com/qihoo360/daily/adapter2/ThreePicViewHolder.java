/*
 * Holder for three-thumbnail rows. Its three image views are filled in by
 * ThreePicInfoHelper.createViewHolder.
 */
package com.qihoo360.daily.adapter2;

import android.view.View;
import android.widget.ImageView;

class ThreePicViewHolder extends BaseViewHolder {

    ImageView picture1;
    ImageView picture2;
    ImageView picture3;

    public ThreePicViewHolder(View itemView) {
        super(itemView);
    }

}
