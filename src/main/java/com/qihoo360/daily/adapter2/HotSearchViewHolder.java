/*
 * Holds the text views of one hot-search row, including an array of name views filled elsewhere.
 */
package com.qihoo360.daily.adapter2;

import android.view.View;
import android.widget.TextView;

class HotSearchViewHolder extends BaseViewHolder {
    TextView nameView;
    TextView countView;
    TextView dateView;

    TextView[] nameViews;

    public HotSearchViewHolder(View itemView) {
        super(itemView);
    }
}
