/*
 * Runs the same start sequence as the tests and then visits every channel page in turn. For each
 * page it waits up to 20 s for the list to hold more than one item before capturing it, and it
 * finishes with the subscribe and profile tabs. The fixed qualifiers give a 320×533 dp hdpi
 * screen, so every run produces shots of the same size. Only the splash-to-index assertion can
 * fail the run; a page that stayed empty is marked in its file name instead.
 */
package com.qihoo360.daily.start;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.IndexActivity;
import com.qihoo360.daily.activity.SplashActivity;
import com.qihoo360.daily.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not part of the normal test run):
 * mvn -B test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the stub server, runs the launcher (SplashActivity) until IndexActivity shows the news
 * tab with the server's rows, walks every channel and the other two tabs, saves a PNG of each
 * screen under target/start/ and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class StartRun {

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void start() throws Exception {
        // startServer also resets the database and marks storage as mounted before any activity
        // starts.
        System.out.println("stub server: " + StartDriver.startServer());

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // A short idle lets the splash draw before its shot, and runSplash then advances past the
        // timed jump.
        StartDriver.idle();
        show("1-splash", splash.get().getWindow().getDecorView());
        Intent next = StartDriver.runSplash(splash);
        assertTrue("the splash opens the index screen", next != null
                && IndexActivity.class.getName().equals(next.getComponent().getClassName()));

        final IndexActivity index = StartDriver.startIndex(next).get();
        final ViewPager pager = (ViewPager) index.findViewById(R.id.viewpager);
        // Makes one pass for each page of the pager.
        int channels = pager.getAdapter().getCount();
        for (int i = 0; i < channels; i++) {
            pager.setCurrentItem(i, false);
            boolean filled = StartDriver.waitFor(() -> {
                RecyclerView list = StartDriver.list(StartDriver.currentPage(index));
                // A count of 1 or less is treated as not yet filled.
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
            });
            show("2-news-" + i + (filled ? "" : "-empty"), index.getWindow().getDecorView());
        }
        // The pager goes back to page 0 before the other tabs are opened.
        pager.setCurrentItem(0, false);

        index.findViewById(R.id.main_tab_item_subscribe).performClick();
        // The result is ignored, so the subscribe shot is taken even if no cards arrive.
        StartDriver.waitFor(() -> {
            RecyclerView cards = (RecyclerView) index.findViewById(R.id.rv_view);
            return cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0;
        });
        show("3-subscribe", index.getWindow().getDecorView());

        index.findViewById(R.id.main_tab_item_mine).performClick();
        StartDriver.idle();
        show("4-profile", index.getWindow().getDecorView());
    }

    private static void show(String name, View root) throws Exception {
        // Prints the PNG's path first and then each visible text, indented.
        System.out.println("==== " + name + " -> " + StartDriver.shot(root, name));
        for (String t : StartDriver.texts(root)) {
            System.out.println("  " + t);
        }
    }
}
