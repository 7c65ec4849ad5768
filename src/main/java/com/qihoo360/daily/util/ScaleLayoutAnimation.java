/*
 * A ScaleAnimation that also resizes its owner's content view on every frame, so the real layout
 * width follows the animation's progress.
 */
package com.qihoo360.daily.util;

import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

class ScaleLayoutAnimation extends ScaleAnimation {

    final ExpandController owner;

    public ScaleLayoutAnimation(ExpandController owner, float fromX, float toX, float fromY, float toY, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        super(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
        this.owner = owner;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) owner.contentView.getLayoutParams();
        // Width moves linearly from owner.fromWidth to owner.toWidth, so 100 to 300 at time 0.5
        // gives 200; the cast requires contentView to sit in a RelativeLayout.
        p.width = (int)((owner.toWidth - owner.fromWidth) * interpolatedTime) + owner.fromWidth;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        owner.parentView.requestLayout();
        super.applyTransformation(interpolatedTime, t);
    }
}
