/*
 * Checks HotspotCacheManager's offline estimate. Three server fixes are stored with their access
 * points and cells, one of which makes an access point count as moved. Then locate is expected to
 * average only the trusted, known access points.
 */
package com.norbelix.mobile.lbs.location.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norbelix.mobile.lbs.location.LocationFix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The test runs under Robolectric so the cache gets a real application context and a clock the
 * test controls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotspotCacheManagerTest {

    @Test
    public void estimatesAPositionFromStoredAccessPoints() {
        HotspotCacheManager cache = new HotspotCacheManager(RuntimeEnvironment.getApplication());
        List<String> cell = Collections.singletonList("460,0,4321,1234");
        // Server fixes are stored at most once per 25 s.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // The first fix places 001122334455 and 001122334466 at 39.9090, 116.3970.
        cache.updateCache(Arrays.asList("001122334455", "001122334466"), cell, 39.9090, 116.3970);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        // The second fix places 001122334477 and 00112233ffff at 39.9100, 116.3990.
        cache.updateCache(Arrays.asList("001122334477", "00112233ffff"), cell, 39.9100, 116.3990);
        // A hotspot seen 20 km away counts as moved and is no longer trusted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        // 00112233ffff now reports 40.0900, which is 0.18° of latitude, or about 20 km, north of
        // its stored position.
        cache.updateCache(Collections.singletonList("00112233ffff"), Collections.<String>emptyList(), 40.0900, 116.3990);

        LocationFix fix = new LocationFix("network");
        // Of the four scanned access points, 001122334455 and 001122334477 are trusted and known.
        // 00112233ffff has moved and 0011223344aa was never stored.
        assertTrue(cache.locate(Arrays.asList("001122334455", "001122334477", "00112233ffff", "0011223344aa"), cell, fix));

        // The average of 39.9090 and 39.9100 gives 39.9095. The average of 116.3970 and 116.3990
        // gives 116.3980.
        assertEquals(39.9095, fix.getLatitude(), 1e-6);
        assertEquals(116.3980, fix.getLongitude(), 1e-6);
        // The expected accuracy works out to 400.
        assertEquals(100 + 600 / 2, fix.getAccuracy(), 0f);
        assertEquals(6, fix.getStatus());
        // With no known access point and no cell there is nothing to estimate from, so locate
        // returns false.
        assertFalse(cache.locate(Collections.singletonList("0011223344aa"), Collections.<String>emptyList(), new LocationFix("network")));
    }
}
