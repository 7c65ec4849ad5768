/*
 * Sends one SendCountTask for a channel and checks, through StubServer, which stat requests reach
 * the server and in what order.
 */
package com.qihoo.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.qihoo360.daily.stub.StubServer;
import com.qihoo360.daily.task.SendCountTask;
import com.qihoo360.daily.util.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Robolectric provides the context and the main looper used below.
 */
@RunWith(RobolectricTestRunner.class)
public class DotCountTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Whatever StubServer.start returns becomes the API base URL, so the task's requests go to
        // the stub.
        ApiUrls.setBaseUrl(StubServer.start(0));
    }

    @After
    public void tearDown() {
        // The base URL is cleared again so later tests are not pointed at a stopped server.
        ApiUrls.setBaseUrl(null);
        StubServer.stop();
    }

    @Test
    public void sendCountTaskCountsTheChannelOnTheServer() throws Exception {
        // The null callback means only the server side is observed.
        new SendCountTask(context, "personal").start(null, new Void[0]);

        List<String> stats = StubServer.statsReceived();
        // Polls every 50 ms for up to 10 s until two stat requests have arrived, idling the main
        // looper in between.
        for (long end = System.currentTimeMillis() + 10000; stats.size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            stats = StubServer.statsReceived();
        }
        assertEquals(2, stats.size());
        // The first request has to use the /stat/event path, include the channel and end with
        // app=daily.
        assertTrue(stats.get(0), stats.get(0).startsWith("/stat/event?") && stats.get(0).contains("url=personal")
                && stats.get(0).endsWith("&app=daily"));
        // The second request includes the channel but not app=daily.
        assertTrue(stats.get(1), stats.get(1).contains("url=personal") && !stats.get(1).contains("app=daily"));
    }
}
