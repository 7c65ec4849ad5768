/*
 * Checks SqliteDao against a real Robolectric SQLite database: rows saved per channel come back
 * newest first as their concrete type, and deleteExpired removes only rows old enough. A second
 * test holds the database open through DatabaseManager while a DAO call runs, and shows the
 * caller's handle still works afterwards. row builds an Info and serialises it into its own json
 * field, which is what the DAO reads back.
 */
package com.qihoo360.daily.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.model.Info;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SqliteDaoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * json is set last so the serialised copy already holds the tpcid, channel, time and title set
     * above.
     */
    private static Info row(String tpcid, String channel, long timeOrder) {
        Info info = new Info();
        info.tpcid = tpcid;
        info.topic_type = 1;
        info.channelId = channel;
        info.timeOrder = timeOrder;
        info.setTitle("title " + tpcid);
        info.json = Application.getGson().toJson(info);
        return info;
    }

    @Test
    public void rowsComeBackByChannelNewestFirstAndExpiredRowsAreDeleted() {
        long now = System.currentTimeMillis();
        // 8 days is 691,200,000 ms, and the 8L keeps the product in long arithmetic.
        long eightDaysAgo = now - 8L * 24 * 60 * 60 * 1000;
        List<BaseInfo> rows = new ArrayList<BaseInfo>();
        rows.add(row("a", "tech", now - 2000));
        rows.add(row("b", "tech", now));
        rows.add(row("c", "sport", now - 1000));
        rows.add(row("d", "tech", eightDaysAgo));
        SqliteDao<BaseInfo> dao = new SqliteDao<BaseInfo>(context);
        dao.insertAll(rows, BaseInfo.class);

        // Newest first: b at now, then a at now minus 2000, then d eight days back; c belongs to
        // sport and is left out.
        List<BaseInfo> tech = dao.queryByField("channelId", "tech", 0, 20, "timeOrder");
        assertEquals(3, tech.size());
        assertEquals("b", tech.get(0).tpcid);
        assertEquals("a", tech.get(1).tpcid);
        assertEquals("d", tech.get(2).tpcid);
        // The row comes back as an Info, not a plain BaseInfo, with its title restored from the
        // stored json.
        assertTrue(tech.get(0) instanceof Info);
        assertEquals("title b", ((Info) tech.get(0)).getTitle());

        // Only d, the eight-day-old row, goes; the test expects the other tech rows and the sport
        // row to stay.
        dao.deleteExpired(BaseInfo.class);

        tech = dao.queryByField("channelId", "tech", 0, 20, "timeOrder");
        assertEquals(2, tech.size());
        assertEquals(1, dao.queryByField("channelId", "sport", 0, 20, "timeOrder").size());
    }

    @Test
    public void aDaoCallThatClosesLeavesTheDatabaseOpenForACallerStillUsingIt() {
        DatabaseManager manager = DatabaseManager.getInstance(context);
        // This open is made before the DAO call, so the DAO's own open and close happen while this
        // handle is still in use.
        SQLiteDatabase held = manager.openDatabase();
        try {
            List<BaseInfo> rows = new ArrayList<BaseInfo>();
            rows.add(row("a", "tech", System.currentTimeMillis()));
            new SqliteDao<BaseInfo>(context).insertAll(rows, BaseInfo.class);

            // A query on the held handle after the DAO has closed would fail if that close had
            // shut the database under this caller.
            Cursor cursor = held.rawQuery("SELECT tpcid FROM BaseInfo", null);
            assertTrue(cursor.moveToFirst());
            assertEquals("a", cursor.getString(0));
            cursor.close();
        } finally {
            // Closing in finally balances the open above even when an assertion fails.
            manager.closeDatabase();
        }
    }
}
