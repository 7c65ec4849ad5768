/*
 * Shared steps for the start tests. startServer prepares a clean state and returns the base URL.
 * runSplash and startIndex then carry the launcher into IndexActivity, and callers use them in
 * that order. waitFor and idle alternate main-looper progress with real sleeps so background
 * threads can post their results. currentPage and list find the RecyclerView of the channel page
 * being shown, while texts and shot record what a screen shows as text and as a PNG.
 */
package com.qihoo360.daily.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo360.daily.activity.IndexActivity;
import com.qihoo360.daily.activity.SplashActivity;
import com.qihoo360.daily.fragment.NavigationFragment;
import com.qihoo360.daily.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Drives the app from its launcher the way a device would: the stub server, the splash, its timed
 * jump to the index screen, and waiting for the lists the server fills.
 */
final class StartDriver {

    private StartDriver() {
    }

    static String startServer() throws Exception {
        // The reset happens before any activity opens the database in this test.
        resetDatabase();
        // a phone's shared storage, where the app caches pictures and GIFs
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        return StubServer.start(0);
    }

    /** DatabaseManager keeps its open database in a static; each test is a new process with a new one. */
    static void resetDatabase() throws Exception {
        // getDeclaredField finds the field whatever its access, and setAccessible lets set
        // overwrite it with null.
        java.lang.reflect.Field f = com.qihoo360.daily.db.DatabaseManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the splash until it opens the index screen and returns that start intent. */
    static Intent runSplash(ActivityController<SplashActivity> splash) {
        // Five seconds of looper time, not wall time, cover the splash's timed jump.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // This is null if the splash has started nothing yet.
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    static ActivityController<IndexActivity> startIndex(Intent intent) {
        // setup runs create, start and resume, then idle lets the work posted during startup run.
        ActivityController<IndexActivity> index = Robolectric.buildActivity(IndexActivity.class, intent).setup();
        idle();
        return index;
    }

    /** Runs the main thread's work, then lets the background tasks run, until done or 20 s. */
    static boolean waitFor(Callable<Boolean> done) throws Exception {
        // The deadline is 20 s of wall time, and each pass advances the looper by 600 ms and then
        // sleeps 50 ms for real.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    static void idle() {
        // Advances the paused looper's clock by 600 ms and runs every task that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static NavigationFragment navigation(IndexActivity index) {
        // This is null when the current fragment belongs to another tab.
        Fragment f = index.getMainContainer().getCurrentFragment();
        return f instanceof NavigationFragment ? (NavigationFragment) f : null;
    }

    /** The channel page the pager shows now. */
    static Fragment currentPage(IndexActivity index) {
        NavigationFragment nav = navigation(index);
        if (nav == null || !nav.isAdded()) {
            return null;
        }
        for (Fragment f : nav.getChildFragmentManager().getFragments()) {
            // The user-visible hint separates the shown pager page from the neighbours kept alive
            // beside it, and null entries in the fragment list are skipped.
            if (f != null && f.getUserVisibleHint() && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    static RecyclerView list(Fragment page) {
        if (page == null || page.getView() == null) {
            return null;
        }
        return findRecycler(page.getView());
    }

    /**
     * Searches depth-first in child order and returns the first RecyclerView found, or null.
     */
    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = findRecycler(g.getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** The texts shown in the window, top to bottom (pages beside the shown one are left out). */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, root, out);
        return out;
    }

    private static void collect(View root, View v, List<String> out) {
        int[] at = new int[2];
        // Window coordinates are compared with the root's size: on a 320-pixel-wide root, a
        // neighbouring page placed at x = 320 fails at[0] < 320 and is skipped.
        v.getLocationInWindow(at);
        // A view that is not VISIBLE or lies fully outside the root is dropped together with its
        // whole subtree.
        if (v.getVisibility() != View.VISIBLE || at[0] >= root.getWidth() || at[0] + v.getWidth() <= 0
                || at[1] >= root.getHeight() || at[1] + v.getHeight() <= 0) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Blank texts are left out, and the texts that are kept are stored trimmed.
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(root, g.getChildAt(i), out);
            }
        }
    }

    static File shot(View root, String name) throws IOException {
        // The root must be laid out first, since a width or height of 0 makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // The path is relative to the working directory, and mkdirs simply returns false when the
        // folder already exists.
        File dir = new File("target/start");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return file;
    }
}
