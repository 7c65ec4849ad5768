/*
 * setAdapter replaces all rows with a fresh view for each adapter position. Later changes to the
 * adapter's data are not shown until setAdapter is called again.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A LinearLayout that shows every row of a list adapter, without scrolling or recycling (the channel
 * strip inside ActionBar).
 */
public class LinearLayoutForListView extends LinearLayout {

    public LinearLayoutForListView(Context context) {
        super(context);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter adapter) {
        removeAllViews();
        // A null adapter just leaves the layout empty.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // convertView is always null, so the adapter gets no view to reuse and builds one per
            // position.
            addView(adapter.getView(i, null, this));
        }
    }
}
