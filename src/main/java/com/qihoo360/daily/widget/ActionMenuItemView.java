/*
 * Action-bar menu item that, on a long press while it shows no text, pops a short Toast with the
 * item's title. The toast sits at the top near the item when the item's vertical middle lies
 * within the visible window height. Otherwise it sits at the bottom center.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class ActionMenuItemView extends android.support.v7.view.menu.ActionMenuItemView
        implements View.OnLongClickListener {

    public ActionMenuItemView(Context context) {
        super(context);
    }

    public ActionMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionMenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onLongClick(View v) {
        if (!hasText()) {
            final int[] screenPos = new int[2];
            final Rect displayFrame = new Rect();
            getLocationOnScreen(screenPos);
            getWindowVisibleDisplayFrame(displayFrame);

            final Context context = getContext().getApplicationContext();

            final int width = getWidth();
            final int height = getHeight();
            final int midy = screenPos[1] + height / 2;
            final int midx = screenPos[0] + width / 2;

            // Offset from the END edge: in left-to-right layout it is the gap from the item's
            // center to the screen's right edge, so a 1080px screen with center 1000 gives 80. In
            // right-to-left layout the center x is used as is.
            int screenWidth = ViewCompat.getLayoutDirection(v) == View.LAYOUT_DIRECTION_LTR ? context.getResources()
                    .getDisplayMetrics().widthPixels
                    - midx
                    : midx;

            Toast cheatSheet = Toast.makeText(context, getItemData().getTitle(), Toast.LENGTH_SHORT);
            if (midy < displayFrame.height()) {
                // Show along the top; follow action buttons
                cheatSheet.setGravity(Gravity.TOP | Gravity.END, screenWidth,
                        height);
            } else {
                // Show along the bottom center
                cheatSheet.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
            }

            cheatSheet.show();
        }

        // Returns false, so the long press is not reported as consumed.
        return false;
    }

}
