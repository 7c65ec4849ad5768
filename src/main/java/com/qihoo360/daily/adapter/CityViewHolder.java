/*
 * Caches the name and letter views of one city row in the row's tag.
 */
package com.qihoo360.daily.adapter;

import android.widget.TextView;

class CityViewHolder {

    final CityAdapter adapter;

    CityViewHolder(CityAdapter adapter) {
        this.adapter = adapter;
    }

    TextView nameView;
    TextView letterView;

}
