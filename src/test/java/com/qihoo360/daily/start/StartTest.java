/*
 * Starts the app as a user does, through SplashActivity into IndexActivity, against the stub
 * server, then checks what the news tab and splash screen show and send. The @Before step starts
 * the server through StartDriver, runs the splash until it names the next screen and opens
 * IndexActivity from that intent, and each test works on that index field. StartDriver also
 * supplies the polling, idling and view lookups, while the touch helper sends raw MotionEvents to
 * the window's decor view. Splash-ad tests first switch the network to wifi and run one splash so
 * the ad is cached for the following starts.
 */
package com.qihoo360.daily.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.IndexActivity;
import com.qihoo360.daily.activity.SearchDetailActivity;
import com.qihoo360.daily.activity.SettingsActivity;
import com.qihoo360.daily.activity.SplashActivity;
import com.qihoo360.daily.adapter.InfoListAdapter;
import com.qihoo360.daily.image.ImageCache;
import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.model.Channel;
import com.qihoo360.daily.model.Splash;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.stub.StubServer;
import com.qihoo360.daily.util.ApiUrls;
import com.qihoo360.daily.widget.LinearLayoutForListView;
import com.qihoo360.daily.widget.dragdropgrid.ChannelManage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The screen opened from the splash's intent in start, used by the tests.
     */
    private IndexActivity index;

    @Before
    public void start() throws Exception {
        StartDriver.startServer();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = StartDriver.runSplash(splash);
        // The splash must name a next screen, and it must be IndexActivity, before any test runs.
        assertNotNull("the splash opens the next screen", next);
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        index = StartDriver.startIndex(next).get();
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    private RecyclerView newsList() throws Exception {
        // Waits for more than two items on the current page's list, then returns a fresh lookup of
        // that list instead of the one seen inside the condition.
        assertTrue("the news tab lists the channel's rows", StartDriver.waitFor(() -> {
            RecyclerView list = StartDriver.list(StartDriver.currentPage(index));
            return list != null && list.getAdapter().getItemCount() > 2;
        }));
        return StartDriver.list(StartDriver.currentPage(index));
    }

    @Test
    public void theStartShowsTheServersRowsOnTheNewsTab() throws Exception {
        newsList();
        // Collects the texts of every view in the window, so the story may appear anywhere on
        // screen.
        List<String> texts = StartDriver.texts(index.getWindow().getDecorView());
        // the first story of the server's recommend channel (stub data news.json)
        assertTrue(texts.toString(), texts.contains("城市地铁新线今日开通运营"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command runs, decoding the cached image for real
    public void onWifiTheNextStartShowsTheCachedSplashAdWithSkipItsLinkAndItsTime() throws Exception {
        cacheTheSplashAdOnWifi();
        // Read before the ad screens run, so the link check compares against the cached ad's own
        // URL.
        Splash qd = AppPrefs.getQdData(index).getQd();

        ActivityController<SplashActivity> ad = Robolectric.buildActivity(SplashActivity.class).setup();
        View skip = ad.get().findViewById(R.id.tv_skip);
        // On this second start the cached ad shows with a visible skip button, and skipping goes
        // straight to IndexActivity.
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertEquals(IndexActivity.class.getName(), shadowOf(ad.get()).getNextStartedActivity().getComponent().getClassName());

        // A fresh splash for each check, so the started-activity queue holds only what this one
        // opens.
        ad = Robolectric.buildActivity(SplashActivity.class).setup();
        ad.get().findViewById(R.id.iv_splash).performClick();
        Intent link = shadowOf(ad.get()).getNextStartedActivity();
        // Tapping the picture opens the ad's link in SearchDetailActivity; the link must point at
        // the stub server and be passed as the url extra.
        assertEquals(SearchDetailActivity.class.getName(), link.getComponent().getClassName());
        assertTrue(qd.getUrl(), qd.getUrl().startsWith(StubServer.baseUrl()));
        assertEquals(qd.getUrl(), link.getStringExtra("url"));

        ad = Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the main looper to 100 ms before the ad's time ends, when nothing may have
        // started yet; runSplash then must yield the index screen's intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_TYPE_AD_TIME - 100));
        assertNull("the ad stays for its time", shadowOf(ad.get()).getNextStartedActivity());
        assertEquals(IndexActivity.class.getName(), StartDriver.runSplash(ad).getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSplashAdReportsItsShowOnDisplayAndItsClickOnlyOnATap() throws Exception {
        cacheTheSplashAdOnWifi();

        // the stub's ad tracks its show and its click through /stat/raw (data app.json)
        ActivityController<SplashActivity> ad = Robolectric.buildActivity(SplashActivity.class).setup();
        // The show is reported once the ad is displayed; the one-second sleep and idle give any
        // click report time to arrive before asserting none did.
        assertTrue(StartDriver.waitFor(() -> StubServer.statsReceived().contains("/stat/raw?mz=show")));
        Thread.sleep(1000);
        StartDriver.idle();
        assertFalse("no click is reported for a mere show", StubServer.statsReceived().contains("/stat/raw?mz=click"));
        ad.get().findViewById(R.id.iv_splash).performClick();
        assertTrue(StartDriver.waitFor(() -> StubServer.statsReceived().contains("/stat/raw?mz=click")));
        // The tap must be reported exactly once.
        assertEquals(1, Collections.frequency(StubServer.statsReceived(), "/stat/raw?mz=click"));
    }

    /** On wifi, a first start caches the server's splash ad for the next start. */
    private void cacheTheSplashAdOnWifi() throws Exception {
        // Makes the active network a connected wifi network, the condition under which the ad is
        // cached.
        shadowOf((ConnectivityManager) index.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits until the ad data is in AppPrefs and its image is in ImageCache.
        assertTrue("the first start caches the splash image", StartDriver.waitFor(() -> AppPrefs.getQdData(index) != null
                && ImageCache.isCached(AppPrefs.getQdData(index).getQd().getImgurl())));
        // Ends the first splash and drops the intents queued so far, so later checks see only what
        // the next splash starts.
        first.pause().stop().destroy();
        shadowOf(first.get()).clearNextStartedActivities();
    }

    @Test
    public void loadMoreAppendsTheNextPage() throws Exception {
        RecyclerView list = newsList();
        final int before = list.getAdapter().getItemCount();
        // Scrolling to the last item must make the count grow; the list is looked up again on each
        // check.
        list.smoothScrollToPosition(before - 1);
        assertTrue("scrolling to the end loads the next page", StartDriver.waitFor(() -> {
            RecyclerView l = StartDriver.list(StartDriver.currentPage(index));
            return l.getAdapter().getItemCount() > before;
        }));
    }

    @Test
    public void withImageModeOnMobileDataNoListPictureIsFetchedAndWithItOffTheyAre() throws Exception {
        // the host's network is mobile data; the user turns image mode on in Settings
        View imgMode = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.img_mode);
        // Turns image mode on; the second click further down turns it off.
        imgMode.performClick();
        // a channel not shown yet, so nothing has fetched its rows' pictures
        ((ViewPager) index.findViewById(R.id.viewpager)).setCurrentItem(3, false);
        // Waits for page 3's list to have row views before any picture check.
        assertTrue(StartDriver.waitFor(() -> StartDriver.list(StartDriver.currentPage(index)) != null
                && StartDriver.list(StartDriver.currentPage(index)).getChildCount() > 0));
        RecyclerView list = StartDriver.list(StartDriver.currentPage(index));
        // Twenty rounds of idling and a 50 ms sleep, about a second, in which no row may show a
        // Picasso-loaded drawable.
        for (int i = 0; i < 20; i++) {
            StartDriver.idle();
            assertFalse("a row picture came from the server", showsALoadedPicture(list));
            Thread.sleep(50);
        }

        imgMode.performClick();
        // Rebinding every row lets the adapter fetch pictures now that image mode is off.
        list.getAdapter().notifyDataSetChanged();
        assertTrue(StartDriver.waitFor(() -> showsALoadedPicture(list)));
    }

    @Test
    public void reTappingTheChannelAddsOnlyRowsNotGivenYetThenSaysThereIsNothingNew() throws Exception {
        final List<String> before = rowIds();
        // The first child of the channel strip is the selected channel, and tapping it again
        // refreshes that channel.
        View selected = ((LinearLayoutForListView) index.findViewById(R.id.list_action_bar)).getChildAt(0);
        selected.performClick();
        assertTrue("the refresh adds rows", StartDriver.waitFor(() -> rowIds().size() > before.size()));
        List<String> after = rowIds();
        // New rows go on top: with before [a, b] and after [x, a, b], added is [x], the tail [a,
        // b] must equal before, and no id may be in both.
        List<String> added = after.subList(0, after.size() - before.size());
        assertEquals(before, after.subList(added.size(), after.size()));
        assertTrue("no row twice: " + after, Collections.disjoint(before, added));

        String none = index.getString(R.string.update_news_none_tip);
        // A second tap finds nothing new: the latest toast must be the no-update text and the rows
        // must stay the same.
        selected.performClick();
        assertTrue("nothing new is said", StartDriver.waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(after, rowIds());
    }

    /** The ids of the news tab's rows, top to bottom (divider and footer have none). */
    private List<String> rowIds() throws Exception {
        List<String> ids = new ArrayList<String>();
        for (Object row : ((InfoListAdapter<?>) newsList().getAdapter()).getItems()) {
            // Rows with a null tpcid are skipped.
            if (((BaseInfo) row).tpcid != null) {
                ids.add(((BaseInfo) row).tpcid);
            }
        }
        return ids;
    }

    @Test
    public void aDraggedChannelKeepsItsPlaceAfterARestart() throws Exception {
        List<Channel> old = ChannelManage.getSubscribedChannels();
        // Opens the channel manager and its edit mode, idling after each tap so the next view is
        // in place.
        index.findViewById(R.id.iv_channel_expend).performClick();
        StartDriver.idle();
        index.findViewById(R.id.tv_channel_edit).performClick();
        StartDriver.idle();
        GridView mine = (GridView) index.findViewById(R.id.my_channels_grid);
        // Centres of the second and third tiles in the my-channels grid, the drag's start and end.
        int[] from = centre(mine.getChildAt(1));
        int[] to = centre(mine.getChildAt(2));
        View root = index.getWindow().getDecorView();
        touch(root, MotionEvent.ACTION_DOWN, from[0], from[1]);
        // A first move of a quarter tile width, then a move onto the target and a lift there.
        touch(root, MotionEvent.ACTION_MOVE, from[0] + mine.getChildAt(1).getWidth() / 4, from[1]);
        touch(root, MotionEvent.ACTION_MOVE, to[0], to[1]);
        touch(root, MotionEvent.ACTION_UP, to[0], to[1]);
        StartDriver.idle();
        index.onBackPressed(); // leaves edit mode
        index.onBackPressed(); // closes the channel manager and saves
        StartDriver.idle();

        List<String> expected = new ArrayList<String>();
        for (Channel c : old) {
            expected.add(c.getTitle());
        }
        // Moves the title at index 2 to index 1, so [A, B, C, D] becomes [A, C, B, D], the order
        // the drag should save.
        expected.add(1, expected.remove(2));

        // A new IndexActivity is built as a restart would; its strip must list the titles in the
        // saved order.
        IndexActivity again = StartDriver.startIndex(new Intent(index, IndexActivity.class)).get();
        LinearLayoutForListView strip = (LinearLayoutForListView) again.findViewById(R.id.list_action_bar);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            shown.add(((TextView) strip.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        assertEquals(expected, shown);
    }

    @Test
    public void draggingAChannelListThatIsStillEmptyWhileTheServerSaysNothingDoesNotCrash() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) { // takes the connection, never answers
            // ServerSocket(0) took a free port, so pointing the app there leaves channel 3's
            // request unanswered.
            ApiUrls.setBaseUrl("http://127.0.0.1:" + silent.getLocalPort());
            ((ViewPager) index.findViewById(R.id.viewpager)).setCurrentItem(3, false);
            assertTrue(StartDriver.waitFor(() -> StartDriver.list(StartDriver.currentPage(index)) != null));
            RecyclerView list = StartDriver.list(StartDriver.currentPage(index));
            // The list is still empty when it is dragged.
            assertEquals(0, list.getAdapter().getItemCount());
            int[] at = centre(list);
            View root = index.getWindow().getDecorView();
            touch(root, MotionEvent.ACTION_DOWN, at[0], at[1]);
            // Drags up by a quarter of the list height; the list must end idle rather than
            // scrolling or failing.
            touch(root, MotionEvent.ACTION_MOVE, at[0], at[1] - list.getHeight() / 4);
            touch(root, MotionEvent.ACTION_UP, at[0], at[1] - list.getHeight() / 4);
            assertEquals(RecyclerView.SCROLL_STATE_IDLE, list.getScrollState());
        }
    }

    /** A picture that Picasso loaded (its own drawable) rather than a placeholder. */
    private static boolean showsALoadedPicture(View v) {
        // Recurses depth-first and stops at the first match; an ImageView with a null drawable
        // counts as not loaded.
        if (v instanceof ImageView) {
            Drawable d = ((ImageView) v).getDrawable();
            return d != null && "PicassoDrawable".equals(d.getClass().getSimpleName());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsALoadedPicture(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int[] centre(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Screen position plus half the size, with integer division; a 101-pixel-wide view at x 40
        // gives 90.
        return new int[]{at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2};
    }

    private static void touch(View root, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Each event uses now as both down time and event time with no meta state, is dispatched
        // from the decor view as a real touch is, is recycled afterwards, and the looper is idled
        // so handlers run before the next event.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
        StartDriver.idle();
    }
}
