/*
 * Holder for search result cards: it caches the image, source, date, title, summary, hot words,
 * hot label and rank views that SearchItemHelper2.createViewHolder fills.
 */
package com.qihoo360.daily.adapter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class SearchViewHolder extends BaseViewHolder {
    ImageView image;
    TextView source;
    TextView date;
    TextView titleView;
    TextView summary;
    TextView conHotWords;
    TextView hotLabel;
    TextView rankView;


    public SearchViewHolder(View itemView) {
        super(itemView);
    }
}
