/*
 * Hosts the app's main tabbed screen. On create it runs version-upgrade housekeeping, starts
 * template loading and an optional native library download over Wi-Fi, builds the toolbar and
 * wires a MainScreenContainer whose tab callbacks restyle that toolbar. After each resume, touches
 * are swallowed until a delayed handler message arrives, and an earlier delayed message runs the
 * fragment hide pass that undoes the release pass done in onStop. Attached fragments are tracked
 * through weak references so their visibility and killability can be queried without keeping them
 * alive. EventBus events and local broadcasts drive refreshes and tab bar visibility, and back
 * presses go through the navigation fragment before a two-press exit that clears caches.
 */
package com.qihoo360.daily.activity;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.f.a.g;
import com.qihoo.download.base.AbsDownloadTask;
import com.qihoo.download.impl.so.SoDownloadManager;
import com.qihoo360.daily.R;
import com.qihoo360.daily.callback.Killable;
import com.qihoo360.daily.callback.VisibilityListener;
import com.qihoo360.daily.db.SqliteDao;
import com.qihoo360.daily.event.KandianTabRefreshEvent;
import com.qihoo360.daily.event.RefreshDoneEvent;
import com.qihoo360.daily.event.ScrollTopEvent;
import com.qihoo360.daily.fragment.NavigationFragment;
import com.qihoo360.daily.fragment.SubscribeFragment;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.task.SendCountTask;
import com.qihoo360.daily.task.TemplateLoadTask;
import com.qihoo360.daily.util.AppPaths;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.ActionReporter;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.ToastHelper;
import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.weibo.WeiboLogin;
import com.qihoo360.daily.widget.MainScreenContainer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends BaseActivity implements Killable, MainScreenContainer.OnTabLisener {

    /**
     * Local broadcast actions handled by mMainScreenLocalReceiver, which init registers and
     * onDestroy unregisters.
     */
    public static final String ACTION_REFRESH_REDPOINT = "ACTION_REFRESH_REDPOINT";
    public static final String ACTION_SHOW_TAB = "ACTION_SHOW_TAB";
    public static final String ACTION_HIDE_TAB = "ACTION_HIDE_TAB";
    /**
     * Int extra read by selectTabByIntent; when it is absent, 0 is passed on to jumpTab unchanged.
     */
    public static final String SELECT_TAB_NAME = "SELECT_TAB_NAME";
    /**
     * Tab type ids matched in onTabSelected; TAB_NAVIGATION is also the value saved when the
     * container does not exist yet.
     */
    public static final int TAB_NAVIGATION = 1;
    public static final int TAB_SUBSCRIBE = 2;
    public static final int TAB_PROFILE = 3;

    /**
     * A started activity returning this result code (20) makes onActivityResult finish this
     * activity.
     */
    public static final int RESULT_CODE_EXIT_APP = 0x14;
    /**
     * Time of the previous back press that reached exit(). It starts at 0, so the first press
     * always gives a huge difference and shows the toast.
     */
    private long lastExitTime;
    /**
     * Only handleMessage sets this, to true, when MSG_START_RECEIVE_TOUCH arrives; until then
     * dispatchTouchEvent drops every touch.
     */
    private boolean mIsClickable = false;
    /**
     * True between onStart and onStop; onCreateThumbnail checks it to decide whether to reload and
     * re-release resources around the thumbnail.
     */
    private boolean mIsActive = false;
    /**
     * Set by releaseResources and cleared by reloadResources, so each release is followed by at
     * most one hide pass.
     */
    private boolean mShouldReloadResources = false;

    private static final String STATE_KEY_INT_SELECTED_TAB = "selected_tab";
    private static final int MSG_START_RECEIVE_TOUCH = 2;
    /**
     * Touches stay blocked for 500 ms after each resume, while the reload message uses 200 ms, so
     * the hide pass runs before input is accepted.
     */
    private static final int MSG_START_RECEIVE_TOUCH_DELAY = 500;

    private static final int MSG_RELOAD_RESOURCES = 8;
    private static final int MSG_RELOAD_RESOURCES_DELAY = 200;

    MainScreenContainer mMainContainer;
    Toolbar mToolbar;
    private TextView mToolbarTitle;
    View mToolBarShadow;

    /**
     * Fragment of the selected tab, refreshed in onTabSelected; it receives forwarded activity
     * results and decides back-press and scroll-to-top behaviour.
     */
    private Fragment mCurrentTabFragment;

    MenuItem mMenuItemSearch;
    MenuItem mMenuItemAdd;

    /**
     * Created in onCreate and nulled in onDestroy; onResume uses it without a null check, so it
     * relies on onCreate having run first.
     */
    private Handler mHandler;
    /**
     * Filled by onAttachFragment and never pruned here, so entries whose fragment was collected
     * stay in the list and are skipped by the null checks in the loops.
     */
    private final List<WeakReference<VisibilityListener>> mFragDischargerList = new ArrayList<WeakReference<VisibilityListener>>();
    private final List<WeakReference<Killable>> mFragKillableList = new ArrayList<WeakReference<Killable>>();

    public boolean firstRefresh = true;

    @Override
    protected boolean hasActionbar() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Touches are swallowed until MSG_START_RECEIVE_TOUCH has been handled
        if (!mIsClickable) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    public void go2Activity(Class<? extends Activity> activity) {
        Intent intent = new Intent(IndexActivity.this, activity);
        startActivity(intent);
    }
    /**
     * Builds the toolbar from the tab menu and caches its title view and menu items; onTabSelected
     * uses these fields, so this must run before any tab is selected. Tapping the toolbar scrolls
     * the navigation list to the top.
     */
    public void initToolBar() {
        mToolbar = configToolbar(R.menu.menu_tab, 0, 0);
        mToolbarTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        mToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IndexActivity.this.scrollTopAndRefresh();
            }
        });
        mToolBarShadow = findViewById(R.id.toolbar_shadow);
        mMenuItemSearch = mToolbar.getMenu().findItem(R.id.action_search);
        mMenuItemAdd = mToolbar.getMenu().findItem(R.id.action_add);
    }


    public MainScreenContainer getMainContainer() {
        return mMainContainer;
    }

    /**
     * The activity is killable only if every still-live tracked fragment says so; collected
     * references and an empty list both count as killable.
     */
    @Override
    public boolean isKillable() {
        if (mFragKillableList != null) {
            for (final WeakReference<Killable> fragKillableRef : mFragKillableList) {
                final Killable fragKillable = fragKillableRef.get();
                if (fragKillable != null && !fragKillable.isKillable()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * An exit result finishes the activity, but handling does not stop there: the result is still
     * passed to super, to the login helper and to the current tab fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(resultCode == RESULT_CODE_EXIT_APP){
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
        WeiboLogin.INSTANCE.onActivityResult(requestCode, resultCode, data);
        if (mCurrentTabFragment != null) {
            mCurrentTabFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // The cast throws ClassCastException for fragments that do not implement
        // VisibilityListener, leaving null, so only listeners are recorded.
        VisibilityListener visibilityListener = null;
        try {
            visibilityListener = (VisibilityListener) fragment;
        } catch (ClassCastException e) {
        }
        if (visibilityListener != null) {
            mFragDischargerList.add(new WeakReference<VisibilityListener>(visibilityListener));
        }

        if (fragment instanceof Killable) {
            mFragKillableList.add(new WeakReference<Killable>((Killable) fragment));
        }
    }

    /**
     * On the navigation tab a press first tries to leave subscribe edit mode and then to pop the
     * child back stack; exit() runs only when both report nothing was done. On other tabs it goes
     * straight to exit().
     */
    @Override
    public void onBackPressed() {

        if (mCurrentTabFragment != null && mCurrentTabFragment instanceof NavigationFragment) {
            final NavigationFragment navigationFragment = (NavigationFragment) mCurrentTabFragment;
            if (!navigationFragment.exitSubscribeEditMode() && !navigationFragment.getChildFragmentManager().popBackStackImmediate()) {
                exit();
            }
        } else {
            exit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Upgrade housekeeping runs before super.onCreate, so preference cleanup and shortcut
        // changes happen before the base class setup.
        newInstall();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // The handler holds the activity only weakly, so delayed messages queued in onResume do
        // not keep a destroyed activity reachable.
        mHandler = new StaticHandler(new WeakReference<IndexActivity>(IndexActivity.this));
        mShouldReloadResources = false;

        updateTemplates();

        downLoadSo();

        initToolBar();

        // init wires the container whose tab callbacks use the toolbar fields, so it has to come
        // after initToolBar.
        init();

        // Registered last and unregistered first in onDestroy, so event handlers only run while
        // the container exists.
        EventBus.getDefault().register(this);
    }

    /**
     * While stopped, the hide pass from reloadResources runs before the thumbnail is drawn and
     * releaseResources runs after it, leaving mShouldReloadResources true as it was before.
     */
    @Override
    public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {

        if (!mIsActive) {
            reloadResources();
        }
        boolean isBackground = super.onCreateThumbnail(outBitmap, canvas);
        if (!mIsActive) {
            releaseResources();
        }
        return isBackground;
    }

    @Override
    public void onDestroy() {
        // Pending handler messages are removed below so the delayed touch and reload messages
        // cannot arrive after destruction; the receiver unregister is wrapped in a try so a
        // failure there does not stop this cleanup.
        EventBus.getDefault().unregister(this);
        g.d(Application.getInstance());
        super.onDestroy();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMainScreenLocalReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        mIsActive = false;
    }

    @SuppressWarnings("unused")
    public void onEvent(ScrollTopEvent event) {
        scrollTopAndRefresh();
    }

    @SuppressWarnings("unused")
    public void onEvent(RefreshDoneEvent event) {
        mMainContainer.clearRefreshAnimation();
    }

    public void onEvent(KandianTabRefreshEvent event) {
        mMainContainer.refreshKandianTab();
    }

    /**
     * The container gets the key first; super handles it only when the container returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mMainContainer.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * Search opens subscription search on the subscribe tab and general search elsewhere, the
     * latter also tracking the click and starting a count task. Any item returns true as consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_search:

                if (mCurrentTabFragment instanceof SubscribeFragment) {
                    startActivity(new Intent(getApplicationContext(),
                            SerachSubscriptionActivity.class));
                } else {
                    startActivity(new Intent(getApplicationContext(), SearchActivity.class));
                    CommonUtils.trackEvent(getApplicationContext(), "Topbar_search");

                    new SendCountTask(getApplicationContext(), "personal").start(null, new Void[0]);
                }
                break;
            case R.id.action_add:
                startActivity(new Intent(getApplicationContext(), AddSubscribeActivity.class));
                break;

        }
        return true;
    }

    /**
     * A new intent delivered to the running instance selects its tab straight away, unlike
     * onCreate, which posts the selection.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        selectTabByIntent(intent);
    }

    /**
     * Every resume schedules the reload message at 200 ms and touch enabling at 500 ms. Both carry
     * this activity as obj, which handleMessage requires to be non-null.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Message message = mHandler.obtainMessage(MSG_START_RECEIVE_TOUCH, this);
        mHandler.sendMessageDelayed(message, MSG_START_RECEIVE_TOUCH_DELAY);
        message = mHandler.obtainMessage(MSG_RELOAD_RESOURCES, this);
        mHandler.sendMessageDelayed(message, MSG_RELOAD_RESOURCES_DELAY);

        refreshView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current tab type, falling back to TAB_NAVIGATION if the container has not
        // been created.
        outState.putInt(STATE_KEY_INT_SELECTED_TAB,
                mMainContainer != null ? mMainContainer.getCurrentTabType() : TAB_NAVIGATION);
    }

    @Override
    public void onStart() {
        super.onStart();
        mIsActive = true;
    }

    /**
     * releaseResources marks a reload as needed, so the delayed message from the next onResume
     * runs the hide pass again.
     */
    @Override
    public void onStop() {
        super.onStop();
        mIsActive = false;
        releaseResources();
    }

    /**
     * The current fragment is refreshed before styling so menu, back and scroll handling follow
     * the new tab. The profile tab uses INVISIBLE, so the toolbar keeps its layout space, and an
     * unknown tab type leaves the toolbar unchanged.
     */
    @Override
    public void onTabSelected(int tabType, boolean isReselect) {

        mCurrentTabFragment = mMainContainer.getCurrentFragment();
        switch (tabType) {
            case TAB_NAVIGATION:

                mToolbar.setLogo(R.drawable.ic_toolbar_logo);
                mToolbarTitle.setText(null);
                mMenuItemAdd.setVisible(false);
                mToolbar.setVisibility(Toolbar.VISIBLE);
                mToolBarShadow.setVisibility(View.VISIBLE);
                break;

            case TAB_SUBSCRIBE:

                mToolbar.setLogo(null);
                mToolbarTitle.setText(R.string.title_activity_my_subscribe);
                mMenuItemAdd.setVisible(true);
                mToolbar.setVisibility(Toolbar.VISIBLE);
                mToolBarShadow.setVisibility(View.VISIBLE);
                break;

            case TAB_PROFILE:

                mToolbar.setLogo(null);
                mToolbarTitle.setText(null);
                mToolbar.setVisibility(Toolbar.INVISIBLE);
                mToolBarShadow.setVisibility(View.INVISIBLE);
                break;
        }

    }


    /**
     * Asks the launcher to add a home screen shortcut with duplicates disallowed; the shortcut
     * starts SplashActivity with the isShortcut extra set to true.
     */
    private void createShortCut() {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, this.getString(R.string.app_name));

        shortcut.putExtra("duplicate", false);

        Intent subShortCut = new Intent(Intent.ACTION_MAIN);
        subShortCut.setClassName(this, SplashActivity.class.getName());
        subShortCut.putExtra("isShortcut", true);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, subShortCut);

        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this,
                R.drawable.daily_app_icon);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

        sendBroadcast(shortcut);
    }

    /**
     * The launcher matches the shortcut to remove by name and target, so these must match what
     * createShortCut sends.
     */
    private void removeShortCut() {
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, this.getString(R.string.app_name));

        ComponentName comp = new ComponentName(getPackageName(), SplashActivity.class.getName());
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, (new Intent(Intent.ACTION_MAIN)).setComponent(comp));

        sendBroadcast(shortcut);
    }

    /**
     * Runs on a plain thread not tied to the activity, so it can keep running after finish(): it
     * deletes expired BaseInfo rows and, when secondDir is non-empty, old files under that path.
     */
    private void clearCache(final Context context, final String secondDir) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                SqliteDao<BaseInfo> dao = new SqliteDao<BaseInfo>(context);
                dao.deleteExpired(BaseInfo.class);

                if (!TextUtils.isEmpty(secondDir)) {
                    File p = new File(secondDir);
                    AppUtils.deleteOldFiles(p);
                }
            }
        }).start();
    }

    /**
     * Example: presses at 10000 and 11500 ms differ by 1500, so the app exits. Presses at 10000
     * and 12500 ms only show the toast, but lastExitTime moves to 12500, so a third press at 13000
     * exits.
     */
    private void exit() {

        long thisTime = System.currentTimeMillis();
        long timeDiff = thisTime - lastExitTime;
        lastExitTime = thisTime;

        // A second back press within two seconds leaves the app
        if (timeDiff < 2000L) {
            clearCache(getApplicationContext(), AppPaths.rootDir);

            exitToUploadRunTime();
            ActionReporter.report(IndexActivity.this, "1");
            finish();
        } else {
            ToastHelper.create(getApplicationContext()).showToast(R.string.two_time_exit_Toast);
        }
    }

    /**
     * Only acts when the installed version code is greater than the stored one. A stored value of
     * 0 or less counts as a fresh install and skips the cleanups. Otherwise every threshold the
     * old version is below applies cumulatively: for example, stored 250 skips the first key
     * removal but runs the shortcut refresh and the last key removal.
     */
    private void newInstall() {

        // On devices whose brand matches this string, no shortcut broadcasts are sent at all.
        final boolean isXiaoMi = "Xiaomi".equals(android.os.Build.BRAND);

        int currentVersion = AppUtils.getVersionCode(getApplicationContext());
        int lastVersion = AppPrefs.getOldVersionCode(getApplicationContext());

        if (currentVersion > lastVersion) {


            if (lastVersion > 0) {

                if (lastVersion < 211) {
                    AppPrefs.removeKeys(this, new String[]{
                            "dailyinfolist"
                    }, "DAILY_NEWS");
                    AppPrefs.removeKeys(this, new String[]{
                            "key_channels_json"
                    }, "SETING");
                }

                if (!isXiaoMi && lastVersion < 301) {
                    removeShortCut();
                    createShortCut();
                }

                if (lastVersion < 320) {
                    AppPrefs.removeKeys(this, new String[]{
                            "news_dchannels", "news_uchannels"
                    }, "SETING");
                }
            }

            // The new version code is saved before the shortcut check, so upgrade cleanup runs
            // once per upgrade.
            AppUtils.saveVersionCode(getApplicationContext());

            if (!AppPrefs.isShortcutCreated(getApplicationContext())) {
                if (!isXiaoMi) {
                    createShortCut();
                }
                // The flag is set even when the brand check skipped creation, so the shortcut is
                // never retried on those devices.
                AppPrefs.setShortcutCreated(getApplicationContext(), true);
            }
        }
    }

    /**
     * A null intent or a missing extra gives tab 0, and the intent, possibly null, is still handed
     * to jumpTab.
     */
    private void selectTabByIntent(Intent intent) {
        int name = 0;
        if (intent != null) {
            name = intent.getIntExtra(SELECT_TAB_NAME, 0);
        }

        mMainContainer.jumpTab(name, intent);
    }

    private void refreshView() {
        mMainContainer.refreshTab();
    }

    /**
     * For each live listener fragment, calls show() when the activity is finishing or the fragment
     * is hidden, then marks a reload as needed and clears canvas caches. The Fragment cast holds
     * because only attached fragments are recorded.
     */
    private void releaseResources() {
        for (WeakReference<VisibilityListener> reference : mFragDischargerList) {
            final VisibilityListener listener = reference.get();
            if (listener != null) {
                if (isFinishing() || ((android.support.v4.app.Fragment) listener).isHidden()) {
                    listener.show();
                }
            }
        }
        mShouldReloadResources = true;
        CommonUtils.clearCanvasCaches();
    }

    /**
     * Does nothing unless a release happened since the last reload. It calls hide() on live
     * listener fragments that the fragment manager reports hidden, then clears the flag.
     */
    private void reloadResources() {
        if (mShouldReloadResources) {
            for (WeakReference<VisibilityListener> reference : mFragDischargerList) {
                final VisibilityListener listener = reference.get();
                if (listener != null && ((android.support.v4.app.Fragment) listener).isHidden()) {
                    listener.hide();
                }
            }
            mShouldReloadResources = false;
        }
    }

    private void init() {

        mMainContainer = (MainScreenContainer) findViewById(R.id.index_main_container);
        mMainContainer.setup(getSupportFragmentManager());
        mMainContainer.setOnTabListener(this);

        final IntentFilter localFilter = new IntentFilter();
        localFilter.addAction(ACTION_REFRESH_REDPOINT);
        localFilter.addAction(ACTION_SHOW_TAB);
        localFilter.addAction(ACTION_HIDE_TAB);
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mMainScreenLocalReceiver,
                localFilter);

        // The initial tab selection is posted to run later on the UI thread rather than inside
        // onCreate.
        mMainContainer.post(new Runnable() {
            @Override
            public void run() {
                selectTabByIntent(getIntent());
            }
        });
    }

    private void updateTemplates() {
        new TemplateLoadTask(getApplicationContext()).start(null, new Void[0]);
    }

    /**
     * Scrolls and refreshes only on the navigation tab, and only when it is not showing its
     * channel-subscribe child fragment.
     */
    private void scrollTopAndRefresh() {
        if (mCurrentTabFragment != null && mCurrentTabFragment instanceof NavigationFragment) {
            NavigationFragment navigationFragment = (NavigationFragment) mCurrentTabFragment;
            if (navigationFragment.getChannelSubscribeFragment() == null) {
                CommonUtils.trackEvent(getApplicationContext(), "Totop_onClick");
                navigationFragment.scrollToTopAndRefresh();
            }
        }
    }

    /**
     * Starts the native library download only on Wi-Fi when the manager reports it is needed.
     * isDownloadSo stays true until the success or failure callback resets it, and size changes
     * leave it alone.
     */
    private void downLoadSo(){

        if(CommonUtils.isWifiConnected(this)){
            if(SoDownloadManager.getInstance().needDownloadSo(this)){
                isDownloadSo = true;
                SoDownloadManager.getInstance().setListener(new SoDownloadManager.IDowloadSoListener() {

                    @Override
                    public void onDownloadSucess(AbsDownloadTask task) {
                        isDownloadSo = false;
                    }

                    @Override
                    public void onDownloadSizeChanged(AbsDownloadTask task) {
                    }

                    @Override
                    public void onDownloadFailed(AbsDownloadTask task) {
                        isDownloadSo = false;
                    }
                });
                SoDownloadManager.getInstance().downloadSo(getApplicationContext());
            }
        }
    }


    /**
     * Static so it holds no implicit reference to the activity. Messages whose activity has been
     * collected are dropped, and exceptions from handling are caught and printed.
     */
    static class StaticHandler extends Handler {

        final WeakReference<IndexActivity> outer;

        StaticHandler(WeakReference<IndexActivity> outer) {
            this.outer = outer;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                final IndexActivity activity = outer.get();
                if (activity != null) {
                    activity.handleMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns early when obj is null, but it updates this instance's state rather than the
     * activity in obj. Unknown message codes are ignored.
     */
    public void handleMessage(Message msg) {
        IndexActivity mactivity = (IndexActivity) msg.obj;
        if (mactivity == null)
            return;
        switch (msg.what) {
            case MSG_START_RECEIVE_TOUCH:
                mIsClickable = true;
                break;
            case MSG_RELOAD_RESOURCES:
                reloadResources();
                break;
            default:
                break;
        }
    }

    /**
     * Handles the three local actions. A null intent or an unmatched action does nothing.
     */
    private final BroadcastReceiver mMainScreenLocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            final String action = intent.getAction();
            if (ACTION_REFRESH_REDPOINT.equals(action)) {
                mMainContainer.refreshTab();
            } else if (ACTION_HIDE_TAB.equals(action)) {
                mMainContainer.hideTabContainer();
            } else if (ACTION_SHOW_TAB.equals(action)) {
                mMainContainer.showTabContainer();
            }
        }
    };

    /**
     * Static, so it is shared by all instances and keeps its value across activity recreation
     * within the same process.
     */
    public static boolean isDownloadSo = false;
}
