/*
 * Applies the window options that must come before the content, in onCreate and ahead of
 * super.onCreate: no title bar when hasActionbar is false, and full screen when the status-bar
 * flag has been cleared. It also records the start time that exitToUploadRunTime later subtracts.
 * configToolbar sets up the layout's toolbar with this activity as its menu click listener, and
 * the default listener handles nothing.
 */
package com.qihoo360.daily.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qihoo360.daily.R;
import com.qihoo360.daily.util.DebugLog;

/**
 * Base of the app's screens: an optional status bar, the support toolbar of the layout
 * (R.id.toolbar, with its shadow R.id.toolbar_shadow) and the toolbar's menu clicks.
 */
public class BaseActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener {

    private boolean mHasStatusBar = true;
    /**
     * Set in onCreate; exitToUploadRunTime subtracts it to get the elapsed time.
     */
    private long mStartTime;

    /**
     * False for screens that draw their own top bar or none (splash, index, image pages).
     */
    protected boolean hasActionbar() {
        return true;
    }

    /**
     * Called before super.onCreate; false makes the screen full screen.
     */
    public void sethasStatusBar(boolean hasStatusBar) {
        // Read only in this class's onCreate, so a subclass must call this before super.onCreate;
        // a later call leaves the window unchanged.
        mHasStatusBar = hasStatusBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, which is why this runs
        // before super.onCreate and setContentView.
        if (!hasActionbar()) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (!mHasStatusBar) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        mStartTime = System.currentTimeMillis();
    }

    public void setStatusBarColor(int colorRes) {
        // Window.setStatusBarColor exists only from API 21 (LOLLIPOP); older devices keep the
        // theme's color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(colorRes));
        }
    }

    /**
     * Sets up the layout's toolbar; 0 leaves the menu, title or navigation icon out.
     */
    public Toolbar configToolbar(int menuRes, int titleRes, int navIconRes) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Callers that chain on the returned toolbar need one in their layout, or they get a
        // NullPointerException.
        if (toolbar == null) {
            return null;
        }
        if (menuRes != 0) {
            toolbar.inflateMenu(menuRes);
        }
        if (titleRes != 0) {
            toolbar.setTitle(titleRes);
        } else {
            // A zero titleRes clears any title the toolbar already shows.
            toolbar.setTitle(null);
        }
        if (navIconRes != 0) {
            toolbar.setNavigationIcon(navIconRes);
        }
        // Every menu click goes to onMenuItemClick; subclasses override it, since the default
        // returns false, meaning not handled.
        toolbar.setOnMenuItemClickListener(this);
        return toolbar;
    }

    public void showActionbarShadow() {
        // Both shadow methods do nothing in a layout without R.id.toolbar_shadow.
        View shadow = findViewById(R.id.toolbar_shadow);
        if (shadow != null) {
            shadow.setVisibility(View.VISIBLE);
        }
    }

    public void hideActionbarShadow() {
        View shadow = findViewById(R.id.toolbar_shadow);
        if (shadow != null) {
            shadow.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    /**
     * Ends the analytics session on exit, logging how long the app ran.
     */
    protected void exitToUploadRunTime() {
        // Milliseconds since this activity's onCreate, for example 1500 when it ends 1.5 seconds
        // after creation.
        DebugLog.log("run time: " + (System.currentTimeMillis() - mStartTime) + " ms");
    }
}
