/*
 * Runs LocationClient2 against a real LocationService under Robolectric. Cell and Wi-Fi scans, GPS
 * locations and sensor events are faked through the platform shadows, and StubServer answers
 * position requests. startClient binds the service and records fixes, errors and headings in
 * lists. waitFor pumps the main looper until a condition holds, because the SDK delivers its
 * results from its own threads. resetNetLocatorStatics keeps tests independent of each other, even
 * though NetLocator's state is static.
 */
package com.norbelix.mobile.lbs.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.qihoo360.daily.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The README example's path: LocationClient2 binds LocationService, whose engine delivers GPS
 * fixes and the position server's network fixes to the client's listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationClient2Test {
    /**
     * Each test fills these three lists through the listener that startClient installs.
     */
    private Application app;
    private ServiceController<LocationService> service;
    private LocationClient2 client;
    private final List<LocationFix> fixes = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();
    private final List<Float> headings = new ArrayList<>();
    /** The README example's config: GPS + network. */
    private final LocationConfig config = new LocationConfig();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The permissions the location SDK needs for GPS, cell and Wi-Fi access are granted up
        // front, so no test fails on a permission check.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        // Past the SDK's first cell and Wi-Fi refresh throttles (5 s).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        StubServer.start(0);
        // The reset runs before every test but not between the two sessions inside a single test.
        // That is why aNewSessionsFirstNetworkFixIsItsOwn can share NetLocator state within one
        // process.
        resetNetLocatorStatics();
    }

    /** NetLocator keeps its last fix and request times process-wide; each test is a new process. */
    private static void resetNetLocatorStatics() throws Exception {
        // The class is looked up by name and its fields are opened with setAccessible. Renaming
        // any listed field makes getDeclaredField throw, which fails setUp.
        Class<?> c = Class.forName("com.norbelix.mobile.lbs.location.net.NetLocator");
        for (String name : new String[] {"lastLocation", "lastRequestTime", "lastSendTime", "lastFixTime", "lastMovingTime"}) {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            // The object argument is null because the fields are static. Long fields go back to 0
            // and all others to null, so every listed field must be a long or a reference type; a
            // field of another primitive type would reject null.
            f.set(null, f.getType() == long.class ? (Object) 0L : null);
        }
    }

    @After
    public void tearDown() {
        // The null checks let tearDown run even when a test fails before startClient. The client
        // is stopped before the service is destroyed.
        if (client != null) {
            client.stopLocation();
        }
        if (service != null) {
            service.destroy();
        }
        StubServer.stop();
    }

    /**
     * Fakes one registered GSM cell and two access points with signals of -55 and -70 dBm on 2412
     * and 2437 MHz. Each call replaces the previous scan.
     */
    private void scan(String bssid1, String bssid2, int lac, int cid) {
        CellInfo cell = CellInfoGsmBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setMcc("460").setMnc("00")
                        .setLac(lac).setCid(cid).build()).build();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setAllCellInfo(Collections.singletonList(cell));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("office", bssid1, "[WPA2-PSK-CCMP][ESS]", -55, 2412),
                ShadowScanResult.newInstance("cafe", bssid2, "[ESS]", -70, 2437)));
    }

    private void startClient() {
        service = Robolectric.buildService(LocationService.class).create();
        // Registers the created service's binder, so the client's bindService connects to this
        // instance without a real service lookup.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocationService.class), service.get().onBind(null));
        // The config is read when the client is built, so tests must change it (as the compass
        // test does) before calling startClient.
        client = new LocationClient2(app, config);
        client.addListener(new LocationListener2() {
            public void onReceiveLocation(LocationFix location) {
                fixes.add(new LocationFix(location));
            }

            public void onReceiveCompass(float orientation) {
                headings.add(orientation);
            }

            public void onGpsSatelliteStatusChanged(int satellites) {
            }

            public void onProviderStatusChanged(String provider, int status) {
            }

            public void onProviderServiceChanged(String provider, boolean enabled) {
            }

            public void onLocationError(int errorCode) {
                errors.add(errorCode);
            }
        });
        client.start();
    }

    /** Runs the client's (main) looper until the condition holds; the SDK works on its own threads. */
    private void waitFor(BooleanSupplier condition, Runnable each) throws InterruptedException {
        // The deadline uses the wall clock because Robolectric's SystemClock only moves when the
        // test advances it. Each poll runs the optional action, idles the main looper so posted
        // callbacks reach the listener, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (each != null) {
                each.run();
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more here, so a timeout fails the test instead of
        // returning quietly.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Returns the earliest recorded fix from the given provider, or null if there is none.
     */
    private LocationFix first(String provider) {
        for (LocationFix fix : fixes) {
            if (provider.equals(fix.getProvider())) {
                return fix;
            }
        }
        return null;
    }

    /**
     * Accuracy 8 is what the GPS test later expects to pass through unchanged. Both the wall time
     * and the elapsed-realtime stamp come from the current clocks.
     */
    private static Location gps(double latitude, double longitude) {
        Location wgs = new Location(LocationManager.GPS_PROVIDER);
        wgs.setLatitude(latitude);
        wgs.setLongitude(longitude);
        wgs.setAccuracy(8);
        wgs.setTime(System.currentTimeMillis());
        wgs.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return wgs;
    }

    @Test
    public void gpsFixesKeepReachingTheListenerProjectedToGcj02() throws Exception {
        startClient();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        final Location wgs = gps(39.9042, 116.4074);

        // The location is re-sent on every poll because the SDK may not have registered for GPS
        // when the first one arrives. Each send uses a fresh copy, so wgs stays as built for the
        // comparisons below.
        waitFor(() -> first("gps") != null, () -> shadowOf(lm).simulateLocation(new Location(wgs)));

        LocationFix fix = first("gps");
        // The status value the test expects for GPS fixes.
        assertEquals(1, fix.getStatus());
        assertEquals(8f, fix.getAccuracy(), 0f);
        // GCJ-02 lies a few hundred metres from WGS84 around Beijing.
        float shift = fix.distanceTo(wgs);
        assertTrue("shift " + shift, shift > 200 && shift < 1000);
        // The projected fix has to lie east of the raw one.
        assertTrue(fix.getLongitude() > wgs.getLongitude());

        // A minute later the continuous request still stands and delivers the next fix.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        Location wgs2 = gps(39.9500, 116.4500);
        shadowOf(lm).simulateLocation(wgs2);
        // The earlier fix is about 6 km from wgs2 (0.046° of latitude and 0.043° of longitude).
        // Waiting for a last fix within 1000 m therefore picks out the new delivery. The 200 m
        // lower bound then confirms that the new fix was projected as well.
        waitFor(() -> fixes.get(fixes.size() - 1).distanceTo(wgs2) < 1000, null);
        shift = fixes.get(fixes.size() - 1).distanceTo(wgs2);
        assertTrue("shift " + shift, shift > 200);
    }

    @Test
    public void networkFixComesFromTheServerForTheScannedCellsAndAccessPoints() throws Exception {
        // The two BSSIDs and the cell used here are ones the stub server can place.
        scan("00:11:22:33:44:55", "00:11:22:33:44:66", 4321, 1234);
        startClient();

        waitFor(() -> first("network") != null, null);

        LocationFix fix = first("network");
        // The server's table places both access points near 39.909,116.397 (weighted by signal).
        assertEquals(39.9092, fix.getLatitude(), 0.0004);
        assertEquals(116.3975, fix.getLongitude(), 0.0006);
        // The status value the test expects for server network fixes.
        assertEquals(2, fix.getStatus());
        assertTrue(fix.getFirstPart().length() > 0);
    }

    @Test
    public void aNewSessionsFirstNetworkFixIsItsOwn() throws Exception {
        scan("00:11:22:33:44:55", "00:11:22:33:44:66", 4321, 1234);
        startClient();
        waitFor(() -> first("network") != null, null);
        // The first session is shut down completely, the same way tearDown does it, before the
        // second session starts.
        client.stopLocation();
        service.destroy();

        // A quarter of an hour later, in Shanghai, a new session in the same process.
        fixes.clear();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(15));
        // This scan lists different access points and a different cell from the first one.
        scan("66:55:44:33:22:11", "02:aa:bb:cc:dd:03", 5555, 2222);
        startClient();
        waitFor(() -> first("network") != null, null);

        // A latitude near 31.23 comes only from the second scan. If the first session's Beijing
        // fix near 39.9 were delivered again, it would fail here.
        assertEquals(31.23, first("network").getLatitude(), 0.01);
    }

    @Test
    public void withTheCompassSetOnTheListenerReceivesHeadings() throws Exception {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The two sensor kinds are added before startClient, so the compass finds them when it
        // registers.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sm).addSensor(accelerometer);
        shadowOf(sm).addSensor(magnetic);
        // The compass is opt-in and stays off in the other tests.
        config.setCompassEnabled(true);
        startClient();

        // Lying flat with magnetic north along the device's -x axis: facing east.
        waitFor(() -> !headings.isEmpty(), () -> {
            // Both readings are sent on every poll, so they still arrive if the SDK registers its
            // sensor listener after the first send. Gravity lies along +z, and the magnetic field
            // has its horizontal part along -x.
            shadowOf(sm).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.81f}).build());
            shadowOf(sm).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(magnetic, new float[] {-30, 0, -40}).build());
        });

        // East corresponds to a heading of 90 degrees, and the test allows 1 degree either way.
        assertEquals(90f, headings.get(0), 1f);
    }

    @Test
    public void aPlaceUnknownToTheServerIsReportedAsAnError() throws Exception {
        // Neither these access points nor cell 7/7 are known to the server, so the network request
        // ends in an error.
        scan("02:aa:bb:cc:dd:01", "02:aa:bb:cc:dd:02", 7, 7);
        startClient();

        waitFor(() -> !errors.isEmpty(), null);

        // No GPS location is simulated and the server cannot place the scan, so the listener must
        // not receive a fix from any provider.
        assertTrue(fixes.isEmpty());
    }
}
