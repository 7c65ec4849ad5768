/*
 * Holder for the refresh-time row, caching the TextView that RefreshTimeHelper fills with the
 * elapsed time.
 */
package com.qihoo360.daily.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

class RefreshTimeHolder extends RecyclerView.ViewHolder{

    TextView timeText;

    public RefreshTimeHolder(View itemView) {
        super(itemView);
    }
    
}
