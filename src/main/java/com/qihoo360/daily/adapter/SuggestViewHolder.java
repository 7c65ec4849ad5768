/*
 * Caches a suggestion row's title and clickable container so getView avoids repeated view lookups.
 */
package com.qihoo360.daily.adapter;

import android.view.View;
import android.widget.TextView;

class SuggestViewHolder {
    final SuggestAdapter owner;
    TextView title;
    View container;

    SuggestViewHolder(SuggestAdapter owner) {
        this.owner = owner;

    }
}
