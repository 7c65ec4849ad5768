/*
 * Holds the back-to-top row. Its three view fields start null until
 * BackToTopItemHelper.createViewHolder looks them up.
 */
package com.qihoo360.daily.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class BackToTopHolder extends RecyclerView.ViewHolder {

    View container;
    ImageView iconView;
    TextView labelText;

    public BackToTopHolder(View itemView) {
        super(itemView);
    }

}
