/*
 * Main-screen tab item that inflates the maintabitem layout into itself and looks up its icon,
 * label and red-point views. Refresh calls go straight to the inner MainScreenTabIconView, which
 * holds the refresh state and rotation.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.daily.R;

public class MainScreenTab extends RelativeLayout {
    TextView mTextView;
    View mRedPointView;
    MainScreenTabIconView mIconView;

    public MainScreenTab(Context context) {
        super(context);
        initViews();
    }

    public MainScreenTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Every constructor runs this before anything else, because the three fields stay null until
     * the inflate and the lookups here.
     */
    private void initViews() {
        inflate(getContext(), R.layout.maintabitem, this);
        mIconView = (MainScreenTabIconView) findViewById(R.id.maintabbar_refresh_icon);
        mTextView = (TextView)findViewById(R.id.maintabbar_text);
        mRedPointView = findViewById(R.id.message_red_point_view);
    }

    public void clearRefreshAnimation()
    {
        mIconView.clearRefrshAnimation();
    }

    public void setRefresh(boolean refresh,boolean isShowMark) {
        mIconView.setRefreshState(refresh,isShowMark);
    }
}
