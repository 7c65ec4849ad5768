/*
 * Card row holder that adds image, time, summary, editor avatar and editor name views to
 * BaseViewHolder's fields.
 */
package com.qihoo360.daily.adapter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class InfoViewHolder extends BaseViewHolder {
    ImageView image;
    TextView time;
    TextView summary;
    ImageView editorPic;
    TextView editorName;

    public InfoViewHolder(View view) {
        super(view);
    }
}
