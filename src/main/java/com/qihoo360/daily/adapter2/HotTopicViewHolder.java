/*
 * Row holder for hot topics, carrying six-slot arrays of name and count views.
 */
package com.qihoo360.daily.adapter2;

import android.view.View;
import android.widget.TextView;

class HotTopicViewHolder extends BaseViewHolder {
    TextView[] nameViews;
    TextView[] countViews;

    public HotTopicViewHolder(View itemView) {
        super(itemView);
    }
}
