/*
 * Tab icon that switches between a refreshing and an idle look. setRefreshState records the flag
 * and asks Android to rebuild the drawable state, so selectors can react to the custom refresh
 * attribute. It then shows the icon with an optional rotation, or hides it. The rotation is loaded
 * once at inflate time and is cleared on detach.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qihoo360.daily.R;

public class MainScreenTabIconView extends RelativeLayout {
    public static final int STATE_ATTR_REFRESH = R.attr.state_mainscreen_tab_refresh;
    private ImageView tabIcon;
    private Animation mRotatingAnim;
    private boolean mRefresh = false;

    public MainScreenTabIconView(Context context) {
        super(context);
        initViews();
    }

    public MainScreenTabIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.maintab_icon, this);
        tabIcon = (ImageView) findViewById(R.id.maintab_icon);
        mRotatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.refresh_rotating);
    }

    public void clearRefrshAnimation() {
        tabIcon.clearAnimation();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState;
        if (mRefresh) {
            // While refreshing, one extra slot is reserved so that mergeDrawableStates can write
            // the custom refresh state into it.
            drawableState = super.onCreateDrawableState(extraSpace + 1);
            View.mergeDrawableStates(drawableState, new int[]{STATE_ATTR_REFRESH});
        } else {
            drawableState = super.onCreateDrawableState(extraSpace);
        }
        return drawableState;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearRefrshAnimation();
    }

    public void setInternalImageResource(int res) {
        // A resource id of 0 is skipped and the current image stays.
        if (res != 0) tabIcon.setImageResource(res);
    }

    public void setRefreshState(boolean refresh, boolean animation) {
        // The drawable state is rebuilt only on a real change, so repeated calls with the same
        // flag do no state work.
        if (refresh != mRefresh) {
            mRefresh = refresh;
            refreshDrawableState();
        }
        if (refresh) {
            tabIcon.setVisibility(View.VISIBLE);
            if (animation) {
                // Clearing first makes a rotation that is already running restart from the
                // beginning.
                tabIcon.clearAnimation();
                tabIcon.startAnimation(mRotatingAnim);
            }
        } else {
            tabIcon.clearAnimation();
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            tabIcon.setVisibility(View.INVISIBLE);
        }
    }
}
