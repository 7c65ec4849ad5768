/*
 * Runs a three-stage picture opening on an ImageView it adds to the parent layout. start places
 * the view at the caller's rectangle and loads the small picture. onSmallShown computes the target
 * size and position and animates the view there. When the animation ends, the layout parameters
 * are rewritten and loadBig loads the big picture into the same view. Each stage moves on whether
 * its load succeeds or fails, so the listener hears about the small and then the big picture in
 * that order.
 */
package com.qihoo360.daily.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Shows the small picture at the rectangle it had on the calling screen, grows it to the width of
 * the parent layout while moving it to the vertical middle, then loads the big picture over it.
 */
public class ExpandController {

    /**
     * Length of the grow-and-move animation, in milliseconds.
     */
    private static final long DURATION = 300;

    private final Activity activity;
    private final int startX, startY, fromHeight;
    final int fromWidth;
    int toWidth;
    final RelativeLayout parentView;
    ImageView contentView;
    private final String smallPic, bigPic;
    private final ShowAnimationListener listener;

    public ExpandController(Activity activity, int startX, int startY, int width, int height,
                            RelativeLayout parentView, String smallPic, String bigPic,
                            ShowAnimationListener listener) {
        this.activity = activity;
        this.startX = startX;
        this.startY = startY;
        this.fromWidth = width;
        this.fromHeight = height;
        this.parentView = parentView;
        this.smallPic = smallPic;
        this.bigPic = bigPic;
        this.listener = listener;
    }

    public void start() {
        contentView = new ImageView(activity);
        contentView.setAdjustViewBounds(true);
        contentView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Margins in a RelativeLayout put the view's top-left at (startX, startY) of the parent.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(fromWidth, fromHeight);
        p.leftMargin = startX;
        p.topMargin = startY;
        parentView.addView(contentView, p);
        // An empty small url skips loading and moves straight to the animation.
        if (TextUtils.isEmpty(smallPic)) {
            onSmallShown();
            return;
        }
        Picasso.with(activity).load(smallPic).into(contentView, new Callback() {
            @Override
            public void onSuccess() {
                onSmallShown();
            }

            @Override
            public void onError() {
                // A failed small picture still runs the animation, so the opening is never stuck
                // at the start rectangle.
                onSmallShown();
            }
        });
    }

    private void onSmallShown() {
        if (listener != null) {
            listener.onShowSmallEnd();
        }
        // A parent that has not been laid out yet reports 0, so the display size is used instead.
        toWidth = parentView.getWidth() > 0 ? parentView.getWidth()
                : activity.getResources().getDisplayMetrics().widthPixels;
        int parentHeight = parentView.getHeight() > 0 ? parentView.getHeight()
                : activity.getResources().getDisplayMetrics().heightPixels;
        // Keeps the aspect ratio, multiplying before dividing to keep integer precision. For
        // example 200x150 grown to 1080 wide gives 150*1080/200 = 810. A zero fromWidth keeps the
        // old height instead of dividing by zero.
        final int toHeight = fromWidth > 0 ? fromHeight * toWidth / fromWidth : fromHeight;
        // Centres vertically: in a 1920-high parent an 810-high picture gets (1920-810)/2 = 555. A
        // picture taller than the parent is pinned to the top instead of going negative.
        final int toTop = Math.max(0, (parentHeight - toHeight) / 2);

        ExpandAnimationSet set = new ExpandAnimationSet(this, true);
        set.addAnimation(new ScaleLayoutAnimation(this, 1f, 1f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f));
        // Offsets are relative to the current position, so this moves the top-left from (startX,
        // startY) to (0, toTop).
        set.addAnimation(new TranslateAnimation(0, -startX, 0, toTop - startY));
        set.setDuration(DURATION);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A view animation only draws the view elsewhere; rewriting the layout parameters
                // keeps it at the final place once the animation ends.
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                p.width = toWidth;
                // A height that works out to 0 or less falls back to WRAP_CONTENT.
                p.height = toHeight > 0 ? toHeight : RelativeLayout.LayoutParams.WRAP_CONTENT;
                p.leftMargin = 0;
                p.topMargin = toTop;
                contentView.setLayoutParams(p);
                loadBig();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(set);
    }

    private void loadBig() {
        if (TextUtils.isEmpty(bigPic)) {
            onBigShown();
            return;
        }
        // noPlaceholder keeps the grown small picture on screen until the big one arrives.
        Picasso.with(activity).load(bigPic).noPlaceholder().into(contentView, new Callback() {
            @Override
            public void onSuccess() {
                onBigShown();
            }

            @Override
            public void onError() {
                onBigShown();
            }
        });
    }

    private void onBigShown() {
        if (listener != null) {
            listener.onShowBigEnd();
        }
    }
}
