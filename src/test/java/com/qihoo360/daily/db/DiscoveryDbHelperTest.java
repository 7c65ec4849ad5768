/*
 * Checks that upgrading the discovery database from version 11 to 12 drops the data in the
 * BaseInfo table. A row is inserted into the freshly created table before the upgrade, so finding
 * no rows afterwards shows the table was rebuilt, not just left in place.
 */
package com.qihoo360.daily.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryDbHelperTest {

    @Test
    public void upgradeFromAnOlderVersionRebuildsTheBaseInfoTable() {
        DiscoveryDbHelper helper = new DiscoveryDbHelper(RuntimeEnvironment.getApplication());
        // Opening for write creates the schema, and the columns check confirms the table exists
        // before it is filled.
        SQLiteDatabase db = helper.getWritableDatabase();
        List<String> columns = Arrays.asList(db.query("BaseInfo", null, null, null, null, null, null).getColumnNames());
        assertTrue(columns.containsAll(Arrays.asList("tpcid", "channelId", "timeOrder", "json")));
        db.execSQL("INSERT INTO BaseInfo (tpcid, channelId) VALUES ('a', 'c')");

        helper.onUpgrade(db, 11, 12);

        Cursor c = db.rawQuery("SELECT count(*) FROM BaseInfo", null);
        c.moveToFirst();
        assertEquals(0, c.getInt(0));
    }
}
