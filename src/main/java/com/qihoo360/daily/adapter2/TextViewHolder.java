/*
 * Row holder whose only field is one text view.
 */
package com.qihoo360.daily.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

class TextViewHolder extends RecyclerView.ViewHolder {
    TextView text;

    public TextViewHolder(View view) {
        super(view);
    }
}
