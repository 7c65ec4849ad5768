/*
 * Hosts two channel grids (the user's channels and more channels) plus a floating `ImageView` that
 * carries a bitmap snapshot of one cell. A tap on a more-channels cell, or on a my-channels cell
 * in edit mode, moves that channel to the other grid. The cell is blanked, an empty slot is added
 * to the target adapter, and a posted runnable starts a 250 ms `TranslateAnimation` flying the
 * snapshot onto that slot. When the animation ends, its listener updates both adapters and
 * notifies the item-click listener. In edit mode, dragging a my-channels cell past the touch slop
 * intercepts the gesture, moves the snapshot with the finger and reports swaps through
 * `OnSwichChangeListener`; on release the snapshot animates back. Position 0 of my channels is
 * excluded from taps, drags and swaps, and `mIsAnimating` blocks touches and clicks while an
 * animation runs.
 */
package com.qihoo360.daily.widget.dragdropgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.Channel;
import android.view.animation.Animation;

public class ChannelManageLayout extends LinearLayout implements AdapterView.OnItemClickListener {
    /**
     * Number of leading my-channels cells that a tap in edit mode cannot remove; with 1, only
     * position 0 stays fixed. The drag code applies the same bound through its own position > 0
     * checks.
     */
    public static final int DISABLE_CHANNEL_NUM = 1;
    /**
     * Move types passed to `MoveAnimationListener`: `MOVE_TO_REBOUNCE` returns a dragged snapshot
     * to its cell, `MOVE_TO_REMOVE` flies a channel from my channels to more channels, and
     * `MOVE_TO_ADD` flies one the other way.
     */
    public static final int MOVE_TO_ADD = 2;
    public static final int MOVE_TO_REBOUNCE = 0;

    public static final int MOVE_TO_REMOVE = 1;
    /**
     * Set when an animation starts and cleared when it ends. While it is true, touch interception,
     * `onTouchEvent` and item clicks return early.
     */
    boolean mIsAnimating;
    MovableGridView mMoreChannelsGridView;
    MovableGridView mMyChannelsGridView;
    /**
     * Floating snapshot of the cell being moved. It is added as the last child so it draws above
     * the grids, and it is positioned by hand with `layout()` using the `mLast*` bounds.
     */
    ImageView mIvMoveItem;
    OnItemClickListener mOnItemClickListener;
    private boolean mIsEditting;
    private OnSwichChangeListener mOnSwichChangeListener;
    /**
     * True from the moment a drag snapshot is created until release. `onTouchEvent` handles events
     * only while it is set.
     */
    private boolean mIsMoveAble;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, used to test whether a move has passed the
     * touch slop.
     */
    private float mFirstX;
    private float mFirstY;
    /**
     * Raw coordinates of the previous event, so each drag step moves the snapshot by the change
     * since that event.
     */
    private float mLastX;
    private float mLastY;
    /**
     * Current bounds of the snapshot, built from a cell's left/top plus its grid's left/top.
     * `onLayout` reapplies them so a relayout does not pull the snapshot back into the linear
     * flow.
     */
    private int mLastLeft;
    private int mLastTop;
    private int mLastRight;
    private int mLastBottom;
    /**
     * Child index in the my-channels grid of the cell being dragged or rebounded; -1 when none.
     */
    int mLastPosition = -1;

    private ViewConfiguration mViewConfig;
    /**
     * Scratch rectangle and location array reused by every hit test to avoid allocating on each
     * touch event.
     */
    Rect outRect = new Rect();

    int[] mLocation = new int[2];

    public ChannelManageLayout(Context context) {
        this(context, null);
    }

    /**
     * Both grids report taps to this layout. The snapshot view is created once and reused for
     * every move.
     */
    public ChannelManageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.activity_channel_manage, this);
        mViewConfig = ViewConfiguration.get(getContext());
        mMoreChannelsGridView = (MovableGridView) findViewById(R.id.more_channels_grid);
        mMoreChannelsGridView.setOnItemClickListener(this);
        mMyChannelsGridView = (MovableGridView) findViewById(R.id.my_channels_grid);
        mMyChannelsGridView.setOnItemClickListener(this);
        mMyChannelsGridView.setDrawingCacheEnabled(true);
        mIvMoveItem = new ImageView(getContext());
        if (mIvMoveItem != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(mIvMoveItem, lp);
            mIvMoveItem.setVisibility(View.GONE); //不可见时布局不占位置
        }
    }

    /**
     * Hit-tests the my-channels children under a raw point, skipping index 0 and the cell
     * currently held by the drag. On the first hit it makes the previously held cell visible,
     * reports the swap and adopts the new index. For example, dragging from cell 3 over cell 5
     * calls OnSwitch(3, 5) and sets `mLastPosition` to 5. Returns the hit index, or -1.
     */
    private int checkPositionWhetherNeedToSwitch(float x, float y) {
        if (mMyChannelsGridView != null) {
            int childCount = mMyChannelsGridView.getChildCount();
            View child = null;
            for (int i = 0; i < childCount; i++) {
                if (i == mLastPosition || i <= 0) {
                    continue;
                }
                if ((child = mMyChannelsGridView.getChildAt(i)) != null && inViewInBounds(child, (int) x, (int) y)) {
                    View lastView = mMyChannelsGridView.getChildAt(mLastPosition);
                    if (lastView != null) {
                        lastView.setVisibility(View.VISIBLE);
                    }
                    switchView(mLastPosition, i);
                    mLastPosition = i;
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Snapshots a cell and shows the floating view over it. The cache is destroyed and rebuilt so
     * it reflects the cell's current content, and it is copied into a new bitmap so the image
     * outlives the cache. Returns false, leaving the snapshot unchanged, when no usable bitmap
     * results.
     */
    private boolean ensureMoveItem(View childView, MovableGridView gridView) {
        childView.destroyDrawingCache();
        childView.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(childView.getDrawingCache());
        if (bitmap != null && !bitmap.isRecycled()) {
            Bitmap bit = bitmap;
            if (bit != null && !bit.isRecycled()) {
                mIvMoveItem.setImageBitmap(bitmap);
            } else {
                mIvMoveItem.setImageBitmap(null);
            }
            // Cell offsets within the grid plus the grid's own offsets give the snapshot's bounds,
            // which the move animation and `onLayout` later read.
            mLastLeft = childView.getLeft() + gridView.getLeft();
            mLastTop = childView.getTop() + gridView.getTop();
            mLastRight = childView.getRight() + gridView.getLeft();
            mLastBottom = childView.getBottom() + gridView.getTop();
            mIvMoveItem.layout(mLastLeft, mLastTop, mLastRight, mLastBottom);
            mIvMoveItem.setVisibility(View.VISIBLE);

            return true;
        }

        return false;
    }

    /**
     * Returns the index of the first visible my-channels child whose on-screen rectangle holds the
     * raw point, or -1. This is a child index from `getChildAt`, not an adapter position.
     */
    private int getPositionInGridView(float x, float y) {
        if (mMyChannelsGridView != null) {
            int childCount = mMyChannelsGridView.getChildCount();
            View child = null;
            for (int i = 0; i < childCount; i++) {
                if ((child = mMyChannelsGridView.getChildAt(i)) != null && inViewInBounds(child, (int) x, (int) y)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * `getDrawingRect` gives the view's local rectangle; offsetting it by the on-screen location
     * lets it be compared with `MotionEvent` raw coordinates. For example, a 80x40 view at screen
     * (100,400) covers (100,400)-(180,440), so the point (150,420) is inside.
     */
    private boolean inViewInBounds(View view, int x, int y) {
        view.getDrawingRect(outRect);
        view.getLocationOnScreen(mLocation);
        outRect.offset(mLocation[0], mLocation[1]);
        return outRect.contains(x, y);
    }

    /**
     * Used for rebounds, which need no channel; position -1 marks that no adapter index applies.
     */
    private void moveToDestination(View moveView, final MovableGridView orginalView, final MovableGridView destinationView, int moveType) {
        moveToDestination(moveView, orginalView, destinationView, moveType, null, -1);
    }

    /**
     * Animates the snapshot from its current left/top to the target cell's grid offset plus the
     * grid's own offset. The deltas are target minus start; for example, a start of (300,500) and
     * a target of (40,120) translate by (-260,-380). The listener receives the move type, channel
     * and position and applies the data change when the animation ends. Nothing starts when
     * `moveView` or `destinationView` is null.
     */
    final void moveToDestination(View moveView, final MovableGridView orginalView, final MovableGridView destinationView, final int moveType, final Channel channel, final int position) {
        if (moveView != null && destinationView != null) {
            int startX = mIvMoveItem.getLeft();
            int startY = mIvMoveItem.getTop();
            int toLeft = moveView.getLeft() + destinationView.getLeft();
            int toTop = moveView.getTop() + destinationView.getTop();
            final TranslateAnimation anim = new TranslateAnimation(0, -(startX - toLeft), 0, -(startY - toTop));
            anim.setDuration(250);
            anim.setAnimationListener(new MoveAnimationListener(this, moveType, destinationView, position, channel, orginalView));

            mIvMoveItem.startAnimation(anim);
        }
    }

    /**
     * Only forwards the swap to the listener; this layout reorders no data itself.
     */
    private void switchView(int fromPosition, int toPosition) {
        if (mOnSwichChangeListener != null) {
            mOnSwichChangeListener.OnSwitch(fromPosition, toPosition);
        }
    }

    public MovableGridView getGridView() {
        return mMyChannelsGridView;
    }

    public boolean isUnderEditting() {
        return mIsEditting;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While an animation runs, interception falls back to the default result and no drag state
        // is recorded.
        boolean result = super.onInterceptTouchEvent(ev);

        if (mIsAnimating) return result;

        float rawX = ev.getRawX();
        float rawY = ev.getRawY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mFirstX = rawX;
                mFirstY = rawY;

                // Drags may only begin in edit mode and inside the my-channels grid; the start
                // point is still recorded so the slop test has a base.
                if (!isUnderEditting() || !inViewInBounds(mMyChannelsGridView, (int) rawX, (int) rawY)) {
                    return result;
                }

                int position = getPositionInGridView(rawX, rawY);
                if (position <= 0) {
                    return result;
                }

                // A press on a movable cell asks the ancestors not to intercept, so an enclosing
                // scroll container does not take the gesture before the drag begins.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag that ends while events still pass through interception is rebounded to
                // the cell at `mLastPosition`, the same as in `onTouchEvent`.
                if (mIsMoveAble) {
                    mIsMoveAble = false;
                    moveToDestination(mMyChannelsGridView.getChildAt(mLastPosition), mMyChannelsGridView, mMyChannelsGridView, MOVE_TO_REBOUNCE);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(rawX - mFirstX);
                float dy = Math.abs(rawY - mFirstY);
                // The drag starts only after the finger has moved past the system touch slop on
                // either axis, so small jitters still count as taps and reach `onItemClick`.
                if (isUnderEditting() && (dx > mViewConfig.getScaledTouchSlop() || dy > mViewConfig.getScaledTouchSlop())) {
                    int position = getPositionInGridView(rawX, rawY);
                    if (position > 0) {
                        View childView = mMyChannelsGridView.getChildAt(position);
                        if (childView != null) {
                            if (!ensureMoveItem(childView, mMyChannelsGridView)) {
                                return result;
                            }
                            mIsMoveAble = true;
                            // The real cell is hidden so only the floating copy is seen moving. It
                            // is shown again by a swap or when the rebound ends.
                            childView.setVisibility(View.INVISIBLE);
                            mLastPosition = position;
                        }
                        if (mIsMoveAble) {
                            // Returning true steals the rest of the gesture from the grid, so
                            // later events arrive in `onTouchEvent`.
                            result = true;
                        }
                    }
                }
                break;
        }

        // Updating the last point on every intercepted event makes the first drag delta in
        // `onTouchEvent` start from the last point seen here.
        mLastX = rawX;
        mLastY = rawY;

        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored mid-animation because each move relies on the empty slot and the
        // adapter state of the move already in flight.
        if (mIsAnimating) return;

        final int parentId = parent.getId();
        if (parentId == R.id.my_channels_grid) {
            ChannelsAdapter adapter = (ChannelsAdapter) mMyChannelsGridView.getAdapter();
            Channel channel = adapter.getItem(position);

            if (isUnderEditting()) {
                // Position 0 cannot be removed.
                if (position < DISABLE_CHANNEL_NUM) {
                    return;
                }

                // The snapshot is taken before the cell is blanked, so the flying image still
                // shows the channel name.
                ensureMoveItem(view, (MovableGridView) parent);

                if (view instanceof ChannelItemLayout) {
                    ChannelItemLayout channelItemView = (ChannelItemLayout) view;
                    channelItemView.setChannelNameEmpty();
                }

                // An empty slot is added to more channels as the landing target. The animation
                // aims at child 0 and the end handler fills index 0.
                adapter = (ChannelsAdapter) mMoreChannelsGridView.getAdapter();
                adapter.addEmptyChannel();
                adapter.notifyDataSetChanged();

                // The move is posted rather than run at once, so the grid can lay out the slot
                // added by `notifyDataSetChanged` before its position is read as the target.
                mMoreChannelsGridView.post(new MoveToMoreChannels(this, channel, position));
            } else if (mOnItemClickListener != null){
                // Outside edit mode a tap only opens the channel through the listener.
                mOnItemClickListener.onItemClick(parent, position, channel);
            }
        } else if (parentId == R.id.more_channels_grid) {
            // Taps on more channels always move the channel into my channels, whether or not edit
            // mode is on.
            ChannelsAdapter adapter = (ChannelsAdapter) mMoreChannelsGridView.getAdapter();
            final Channel channel = adapter.getItem(position);
            ensureMoveItem(view, (MovableGridView) parent);
            if (view instanceof ChannelItemLayout) {
                ChannelItemLayout channelItemView = (ChannelItemLayout) view;
                channelItemView.setChannelNameEmpty();
            }
            adapter = (ChannelsAdapter) mMyChannelsGridView.getAdapter();
            // The empty slot is appended at the end of my channels, and `MoveToMyChannels` aims at
            // that last slot.
            adapter.appendEmptyChannel();
            adapter.notifyDataSetChanged();
            final ChannelsAdapter myChannelsAdapter = adapter;
            mMyChannelsGridView.post(new MoveToMyChannels(this, myChannelsAdapter, channel, position));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // `LinearLayout`'s own layout would place the snapshot back in its flow position, so saved
        // bounds are reapplied once any have been set (right and bottom nonzero).
        if (mIvMoveItem != null && mLastRight != 0 && mLastBottom != 0) {
            mIvMoveItem.layout(mLastLeft, mLastTop, mLastRight, mLastBottom);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only an active drag is handled here; otherwise the event is declined.
        if (!mIsMoveAble || mIvMoveItem == null || mIsAnimating) {
            return false;
        }

        float rawX = event.getRawX();
        float rawY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsMoveAble) {
                    mIsMoveAble = false;
                    moveToDestination(mMyChannelsGridView.getChildAt(mLastPosition), mMyChannelsGridView, mMyChannelsGridView, MOVE_TO_REBOUNCE);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Each move shifts the snapshot by the change since the previous event and keeps
                // its size. For example, going from (200,300) to (215,290) moves it 15 right and
                // 10 up.
                int offsetX = (int) (rawX - mLastX);
                int offsetY = (int) (rawY - mLastY);

                mLastLeft += offsetX;
                mLastTop += offsetY;
                mLastRight = mLastLeft + mIvMoveItem.getWidth();
                mLastBottom = mLastTop + mIvMoveItem.getHeight();

                mIvMoveItem.layout(mLastLeft, mLastTop, mLastRight, mLastBottom);
                // The raw finger position, not the snapshot bounds, decides which cell the drag
                // swaps with.
                checkPositionWhetherNeedToSwitch(rawX, rawY);
                break;
        }

        mLastX = rawX;
        mLastY = rawY;

        // Returning true keeps the rest of the gesture coming here until release.
        return true;
    }

    public void setEdit(boolean edit) {
        mIsEditting = edit;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnSwichChangeListener(OnSwichChangeListener listener) {
        mOnSwichChangeListener = listener;
    }

    /**
     * Called for plain taps on my channels outside edit mode, and after each completed move with
     * the source grid and the channel's position there.
     */
    public interface OnItemClickListener {
        public abstract void onItemClick(AdapterView<?> parent, int position, Channel channel);
    }

    /**
     * Receives the my-channels child indices involved in each drag swap.
     */
    public interface OnSwichChangeListener {
        public abstract void OnSwitch(int fromPosition, int toPosition);
    }

    /**
     * Finishes a move when its animation ends, holding the layout and move details in fields
     * instead of capturing them.
     */
    static class MoveAnimationListener implements Animation.AnimationListener {

        MoveAnimationListener(final ChannelManageLayout layout, final int moveType, final MovableGridView destinationView, final int position, final Channel channel, final MovableGridView orginalView) {
            this.layout = layout;
            this.moveType = moveType;
            this.destinationView = destinationView;
            this.position = position;
            this.channel = channel;
            this.orginalView = orginalView;
        }

        final ChannelManageLayout layout;
        final int moveType;
        final MovableGridView destinationView;
        final int position;
        final Channel channel;
        final MovableGridView orginalView;

        @Override
        public void onAnimationStart(Animation animation) {
            layout.mIsAnimating = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The snapshot is hidden and the flag cleared before adapters change, so the grids
            // show the final state without the floating copy.
            layout.mIvMoveItem.setVisibility(View.GONE);
            layout.mIsAnimating = false;

            switch (moveType) {
                case ChannelManageLayout.MOVE_TO_REBOUNCE:
                    // Shows the cell hidden for the drag at its current index, then clears the
                    // drag index.
                    View childView = destinationView.getChildAt(layout.mLastPosition);
                    if (childView != null) {
                        childView.setVisibility(View.VISIBLE);
                    }
                    layout.mLastPosition = -1;
                    destinationView.restoreSwitch();
                    break;

                // Removes the channel from my channels at its source position and fills index 0 of
                // more channels, the empty slot added before the animation.
                case ChannelManageLayout.MOVE_TO_REMOVE:
                    ChannelsAdapter adapter = (ChannelsAdapter) layout.mMyChannelsGridView.getAdapter();
                    adapter.removeChannel(position);
                    adapter.notifyDataSetChanged();

                    adapter = (ChannelsAdapter) layout.mMoreChannelsGridView.getAdapter();
                    adapter.setChannel(channel, 0);
                    adapter.notifyDataSetChanged();

                    if (layout.mOnItemClickListener != null) {
                        layout.mOnItemClickListener.onItemClick(orginalView, position, channel);
                    }
                    break;

                // Removes the channel from more channels and fills the last slot of my channels,
                // the empty slot appended before the animation.
                case ChannelManageLayout.MOVE_TO_ADD:
                    adapter = (ChannelsAdapter) layout.mMoreChannelsGridView.getAdapter();
                    adapter.removeChannel(position);
                    adapter.notifyDataSetChanged();

                    adapter = (ChannelsAdapter) layout.mMyChannelsGridView.getAdapter();
                    adapter.setChannel(channel, adapter.getCount() - 1);
                    adapter.notifyDataSetChanged();

                    if (layout.mOnItemClickListener != null) {
                        layout.mOnItemClickListener.onItemClick(orginalView, position, channel);
                    }
                    break;
            }
        }
    }

    /**
     * Posted after a my-channels tap; targets the first child of more channels, where the empty
     * slot was added.
     */
    static class MoveToMoreChannels implements Runnable {

        MoveToMoreChannels(final ChannelManageLayout layout, final Channel channel, final int position) {
            this.layout = layout;
            this.channel = channel;
            this.position = position;
        }

        final ChannelManageLayout layout;
        final Channel channel;
        final int position;

        @Override
        public void run() {
            layout.moveToDestination(layout.mMoreChannelsGridView.getChildAt(0), layout.mMyChannelsGridView, layout.mMoreChannelsGridView, ChannelManageLayout.MOVE_TO_REMOVE, channel, position);
        }
    }

    /**
     * Posted after a more-channels tap; targets the child at adapter count - 1, the empty slot
     * appended to my channels. That index matches the slot when the grid shows every item as a
     * child.
     */
    static class MoveToMyChannels implements Runnable {

        MoveToMyChannels(final ChannelManageLayout layout, final ChannelsAdapter myChannelsAdapter, final Channel channel, final int position) {
            this.layout = layout;
            this.myChannelsAdapter = myChannelsAdapter;
            this.channel = channel;
            this.position = position;
        }

        final ChannelManageLayout layout;
        final ChannelsAdapter myChannelsAdapter;
        final Channel channel;
        final int position;

        @Override
        public void run() {
            layout
                    .moveToDestination(layout.mMyChannelsGridView
                                    .getChildAt(myChannelsAdapter.getCount() - 1),
                            layout.mMoreChannelsGridView,
                            layout.mMyChannelsGridView, ChannelManageLayout.MOVE_TO_ADD,
                            channel, position);
        }
    }
}
