/*
 * Checks AppPrefs storage through Robolectric's application context. An empty store yields a
 * default city marked auto, and saving a picked city replaces it and clears the auto flag. Refresh
 * times are kept separately under each channel key, and a channel that was never saved reads as 0.
 */
package com.qihoo360.daily.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.qihoo360.daily.model.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theDefaultCityHoldsUntilACityIsPicked() {
        City city = AppPrefs.getCity(context);
        assertEquals("101010100", city.getCode());
        assertTrue(city.isAuto());

        City picked = new City();
        picked.setName("上海");
        picked.setCode("101020100");
        picked.setCitySpell("shanghai");
        AppPrefs.saveCity(context, picked);

        // The city is read back from storage, so every field asserted below must have survived the
        // save.
        city = AppPrefs.getCity(context);
        assertEquals("101020100", city.getCode());
        assertEquals("shanghai", city.getCitySpell());
        // The test never sets auto on the picked city, yet the saved city reads back with auto
        // false.
        assertFalse(city.isAuto());
    }

    @Test
    public void eachChannelKeepsItsOwnLastRefreshTime() {
        AppPrefs.saveLastRefresh(context, 1234L, "tech");

        assertEquals(1234L, AppPrefs.getLast(context, "tech"));
        // A channel with no saved refresh time falls back to 0.
        assertEquals(0L, AppPrefs.getLast(context, "sport"));
    }
}
