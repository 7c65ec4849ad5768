/*
 * An AnimationSet that keeps its ExpandController owner; applyTransformation only calls the
 * parent, so it animates exactly like a plain AnimationSet.
 */
package com.qihoo360.daily.util;

import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

class ExpandAnimationSet extends AnimationSet {

    final ExpandController owner;

    public ExpandAnimationSet(ExpandController owner, boolean shareInterpolator) {
        super(shareInterpolator);
        this.owner = owner;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
    }
}
