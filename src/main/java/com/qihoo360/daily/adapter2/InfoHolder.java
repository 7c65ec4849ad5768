/*
 * Holder for the info row. It adds six image slots, summary, source and tag text, and an editor
 * image to BaseViewHolder.
 */
package com.qihoo360.daily.adapter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class InfoHolder extends BaseViewHolder {

    ImageView[] imageViews;
    TextView summaryText;
    TextView sourceText;
    TextView tagText;
    ImageView editorImage;

    public InfoHolder(View itemView) {
        super(itemView);
    }

}
