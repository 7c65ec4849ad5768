package com.qihoo360.daily.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.IndexActivity;
import com.qihoo360.daily.activity.SplashActivity;
import com.qihoo360.daily.model.Channel;
import com.qihoo360.daily.stub.StubServer;
import com.qihoo360.daily.widget.LinearLayoutForListView;
import com.qihoo360.daily.widget.dragdropgrid.ChannelManage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private IndexActivity index;

    @Before
    public void start() throws Exception {
        StartDriver.startServer();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = StartDriver.runSplash(splash);
        assertNotNull("the splash opens the next screen", next);
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        index = StartDriver.startIndex(next).get();
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    private RecyclerView newsList() throws Exception {
        assertTrue("the news tab lists the channel's rows", StartDriver.waitFor(() -> {
            RecyclerView list = StartDriver.list(StartDriver.currentPage(index));
            return list != null && list.getAdapter().getItemCount() > 2;
        }));
        return StartDriver.list(StartDriver.currentPage(index));
    }

    @Test
    public void theStartShowsTheServersRowsOnTheNewsTab() throws Exception {
        newsList();
        List<String> texts = StartDriver.texts(index.getWindow().getDecorView());
        // the first story of the server's recommend channel (stub data news.json)
        assertTrue(texts.toString(), texts.contains("城市地铁新线今日开通运营"));
    }

    @Test
    public void loadMoreAppendsTheNextPage() throws Exception {
        RecyclerView list = newsList();
        final int before = list.getAdapter().getItemCount();
        list.smoothScrollToPosition(before - 1);
        assertTrue("scrolling to the end loads the next page", StartDriver.waitFor(() -> {
            RecyclerView l = StartDriver.list(StartDriver.currentPage(index));
            return l.getAdapter().getItemCount() > before;
        }));
    }

    @Test
    public void aDraggedChannelKeepsItsPlaceAfterARestart() throws Exception {
        List<Channel> old = ChannelManage.getSubscribedChannels();
        index.findViewById(R.id.iv_channel_expend).performClick();
        StartDriver.idle();
        index.findViewById(R.id.tv_channel_edit).performClick();
        StartDriver.idle();
        GridView mine = (GridView) index.findViewById(R.id.my_channels_grid);
        int[] from = centre(mine.getChildAt(1));
        int[] to = centre(mine.getChildAt(2));
        View root = index.getWindow().getDecorView();
        touch(root, MotionEvent.ACTION_DOWN, from[0], from[1]);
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
        expected.add(1, expected.remove(2));

        IndexActivity again = StartDriver.startIndex(new Intent(index, IndexActivity.class)).get();
        LinearLayoutForListView strip = (LinearLayoutForListView) again.findViewById(R.id.list_action_bar);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            shown.add(((TextView) strip.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        assertEquals(expected, shown);
    }

    private static int[] centre(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new int[]{at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2};
    }

    private static void touch(View root, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
        StartDriver.idle();
    }
}
