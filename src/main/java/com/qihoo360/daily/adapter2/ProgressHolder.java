/*
 * Bare holder for the loading row; it caches no child views.
 */
package com.qihoo360.daily.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ProgressHolder extends RecyclerView.ViewHolder {

    public ProgressHolder(View itemView) {
        super(itemView);
    }
}
