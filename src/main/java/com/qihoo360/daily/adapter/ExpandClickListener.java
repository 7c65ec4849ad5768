/*
 * Expands a collapsed comment chain by setting showAll and re-attaching the same adapter, so the
 * row count is read again and every row rebinds.
 */
package com.qihoo360.daily.adapter;

import android.view.View;

class ExpandClickListener implements View.OnClickListener {

    final ChainCommentAdapter adapter;

    ExpandClickListener(ChainCommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.showAll = true;
        adapter.recyclerView.setAdapter(adapter);
    }

}
