/*
 * Ignores the height spec and the image's own size: the measured height is always the spec width
 * divided by ratio, which defaults to 2.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its width: height = width / ratio (ratio = width / height).
 */
public class RatioImageView extends ImageView {

    private float ratio = 2f;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        // Non-positive ratios are ignored, which keeps the division valid; an unchanged value
        // skips the relayout.
        if (ratio > 0 && this.ratio != ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, width 1080 with ratio 2 gives 540, and width 1000 with ratio 3 truncates
        // 333.3 to 333. A spec width of 0 gives 0 × 0.
        setMeasuredDimension(width, (int) (width / ratio));
    }
}
