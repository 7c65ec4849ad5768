/*
 * Sends the tapped container's tag string to the adapter's OnGotoListener. The listener is read at
 * click time, so a later setOnGotoListener call takes effect.
 */
package com.qihoo360.daily.adapter;

import android.view.View;

class SuggestClickListener implements View.OnClickListener {
    final SuggestAdapter adapter;

    SuggestClickListener(SuggestAdapter owner) {
        this.adapter = owner;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onGoto((String) v.getTag());
        }
    }
}
