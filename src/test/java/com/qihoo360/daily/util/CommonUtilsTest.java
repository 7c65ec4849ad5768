/*
 * Checks CommonUtils' same-day comparison and its text cache. The cache is used only after
 * Robolectric reports external storage as mounted.
 */
package com.qihoo360.daily.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    /**
     * Months are zero-based, as in GregorianCalendar, and the time is taken in the default time
     * zone.
     */
    private static long at(int year, int month, int day, int hour) {
        return new GregorianCalendar(year, month, day, hour, 0).getTimeInMillis();
    }

    @Test
    public void theSameDayOfAnotherMonthOrYearIsNotTheSameDay() {
        // Hours 1 and 23 of one day match, but the same day number in another month or year does
        // not.
        assertTrue(CommonUtils.isSameDay(at(2026, 11, 5, 1), at(2026, 11, 5, 23)));
        assertFalse(CommonUtils.isSameDay(at(2026, 11, 5, 9), at(2026, 10, 5, 9)));
        assertFalse(CommonUtils.isSameDay(at(2026, 11, 5, 9), at(2025, 11, 5, 9)));
    }

    @Test
    public void aCachedTextIsReadBackUnderItsKeyAndFolderOnly() {
        // Storage is marked mounted first, because writeCacheFile is expected to return true only
        // then.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(CommonUtils.writeCacheFile("http://n/1?a=1", "{\"errno\":0}", "detail"));

        assertEquals("{\"errno\":0}", CommonUtils.readCacheFile("http://n/1?a=1", "detail"));
        // An empty string means no entry: the same key in another folder misses, and so does
        // another key in the same folder.
        assertEquals("", CommonUtils.readCacheFile("http://n/1?a=1", "topiclist"));
        assertEquals("", CommonUtils.readCacheFile("http://n/2", "detail"));
    }
}
