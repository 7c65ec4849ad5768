/*
 * Holder that adds title and subtitle TextView fields to BaseViewHolder; both start null.
 */
package com.qihoo360.daily.adapter2;

import android.view.View;
import android.widget.TextView;

class TextItemHolder extends BaseViewHolder {

    TextView titleText;
    TextView subtitleText;

    public TextItemHolder(View itemView) {
        super(itemView);
    }

}
