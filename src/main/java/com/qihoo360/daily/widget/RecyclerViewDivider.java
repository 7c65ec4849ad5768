/*
 * Holds two decorations: a subclass of the support library's line divider that adds nothing to it,
 * and a spacer that puts a gap above every row except the first.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The item decorations of the app's lists.
 */
public class RecyclerViewDivider {

    /**
     * A thin line between list rows.
     */
    public static class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {
        public DividerItemDecoration(Context context, int orientation) {
            super(context, orientation);
        }
    }

    /**
     * Space between the rows of a special topic, in dp.
     */
    public static class SpecialTopicItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;

        public SpecialTopicItemDecoration(Context context, int spaceDp) {
            // Converted once, truncated; for example, 8 dp is 24 px at density 3.
            space = (int) (spaceDp * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Position 0 gets no gap, so the list starts flush; NO_POSITION (-1), for a view being
            // removed, also gets none.
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.top = space;
            }
        }
    }
}
