/*
 * Exercises channel paging backed by SQLite. ChannelPageTask fetches a page from the stub server
 * and stores it in the table. ChannelHistoryTask serves older rows from the table and asks the
 * server only once it is past the oldest stored row. Pages arrive through onProgressUpdate, so run
 * records the published page and treats onNetRequest only as the end signal. setUp drops
 * DatabaseManager's static instance so each test opens its database anew, and tearDown clears any
 * base URL a test changed before stopping the stub.
 */
package com.qihoo360.daily.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.qihoo360.daily.db.SqliteDao;
import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.stub.StubServer;
import com.qihoo360.daily.util.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelTasksTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        resetDatabase();
        StubServer.start(0);
    }

    /** DatabaseManager keeps its open database in a static; each test is a new process with a new one. */
    private static void resetDatabase() throws Exception {
        java.lang.reflect.Field f = com.qihoo360.daily.db.DatabaseManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void tearDown() {
        ApiUrls.setBaseUrl(null);
        StubServer.stop();
    }

    @Test
    public void aChannelPageIsStoredReadBackNewestFirstAndPagedFromTheDatabaseThenTheServer() throws Exception {
        // The published page holds five items, recorded by their tpcid in served order.
        Progress page = run(new ChannelPageTask(context, 5, 1), "recommend");
        assertEquals(0, page.result.getStatus());
        List<String> served = tpcids(page.result.rawList);
        assertEquals(5, served.size());

        // Rows for channel recommend, ordered by timeOrder, must match the served order; an
        // unknown channel returns nothing.
        List<BaseInfo> rows = query();
        assertEquals(served, tpcids(rows));
        assertTrue(new SqliteDao<BaseInfo>(context).queryByField("channelId", "nosuch", 0, 20, "timeOrder").isEmpty());

        // Older rows come from the table first; only past its oldest row is the server asked.
        Progress older = run(new ChannelHistoryTask(context, rows.get(1).timeOrder), "recommend");
        assertEquals(served.subList(2, 5), tpcids(older.result.rawList));

        // Nothing is older than the fifth row, so this page comes from the server and is appended
        // to the table after the first five.
        Progress oldest = run(new ChannelHistoryTask(context, rows.get(4).timeOrder), "recommend");
        List<String> fetched = tpcids(oldest.result.rawList);
        assertFalse(fetched.isEmpty());
        List<String> all = new ArrayList<String>(served);
        all.addAll(fetched);
        assertEquals(all, tpcids(query()));

        // A refresh gets only what this user was not given yet, as a live feed; the history goes on after it.
        List<String> fresh = tpcids(run(new ChannelPageTask(context, 5, 1), "recommend").result.rawList);
        assertEquals(5, fresh.size());
        List<BaseInfo> stored = query();
        // History continues from the last stored row's timeOrder, after the refreshed items.
        List<String> next = tpcids(run(new ChannelHistoryTask(context, stored.get(stored.size() - 1).timeOrder),
                "recommend").result.rawList);
        assertFalse(next.isEmpty());
        all.addAll(fresh);
        all.addAll(next);
        // The whole list is the failure message. Equal sizes of the list and the set mean no tpcid
        // was handed out twice across all pages.
        assertEquals(all.toString(), all.size(), new HashSet<String>(all).size());
    }

    @Test
    public void aServerErrorGivesTheFragmentANullPage() throws Exception {
        // Requests go under /missing and fail, yet a progress is still published with a null page,
        // so callers must handle null.
        ApiUrls.setBaseUrl(StubServer.baseUrl() + "/missing");
        Progress page = run(new ChannelPageTask(context, 5, 1), "recommend");
        assertTrue(page.published);
        assertNull(page.result);
    }

    private List<BaseInfo> query() {
        return new SqliteDao<BaseInfo>(context).queryByField("channelId", "recommend", 0, 100, "timeOrder");
    }

    private static List<String> tpcids(List<BaseInfo> infos) {
        List<String> ids = new ArrayList<String>();
        for (BaseInfo info : infos) {
            ids.add(info.tpcid);
        }
        return ids;
    }

    /**
     * published and result are set by onProgressUpdate, done only by onNetRequest.
     */
    private static class Progress {
        boolean published;
        boolean done;
        Result<List<BaseInfo>> result;
    }

    /** Starts the task as TopicNewsFragment does and waits for its progress and end on the main looper. */
    private static Progress run(BaseNetTask<String, Result<List<BaseInfo>>, Result<List<BaseInfo>>> task,
            String channel) throws InterruptedException {
        Progress progress = new Progress();
        // The final result passed to onNetRequest is ignored; the page is taken from the progress
        // update.
        task.start(new HttpCallback<Result<List<BaseInfo>>, Result<List<BaseInfo>>>() {
            @Override
            public void onProgressUpdate(int id, Result<List<BaseInfo>> values) {
                progress.published = true;
                progress.result = values;
            }

            @Override
            public void onNetRequest(int id, Result<List<BaseInfo>> result) {
                progress.done = true;
            }
        }, 0, channel);
        // At most 500 rounds of 20 ms, about ten seconds, idling the main looper each round.
        for (int i = 0; i < 500 && !progress.done; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(progress.done);
        return progress;
    }
}
