/*
 * Holder for an empty placeholder row; it adds nothing to BaseViewHolder.
 */
package com.qihoo360.daily.adapter2;

import android.view.View;

class PlaceholderHolder extends BaseViewHolder {

    public PlaceholderHolder(View itemView) {
        super(itemView);
    }

}
