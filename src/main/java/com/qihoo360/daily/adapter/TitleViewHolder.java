/*
 * Holds the title view of one row, kept in the row's tag for reuse by HotNewsAdapter.
 */
package com.qihoo360.daily.adapter;

import android.widget.TextView;

class TitleViewHolder {

    public TextView title;

}
