/*
 * Runs location updates for one listener. It registers GPS with LocationManager and a network
 * listener with the shared NetLocator, then decides per LocationMode which of the two latest fixes
 * to pass to the LocationListener2 callback. GPS fixes enter through onGpsFix and deliverGpsFix,
 * network fixes through deliverLocation, and both paths then feed updateStaticMode. In Fused mode
 * that method re-registers both sources at new intervals through applyFusedSchedule. A Timer polls
 * updateStaticState to flag overdue GPS fixes. The started flag, set only by initProviders, gates
 * all re-registration, and destroy clears it before removing the listeners.
 */
package com.norbelix.mobile.lbs.location;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.norbelix.mobile.lbs.location.net.LocationCallback;
import com.norbelix.mobile.lbs.location.net.NetLocator;
import com.norbelix.mobile.lbs.support.LbsLog;

import java.util.Timer;
import java.util.TimerTask;

@TargetApi(17)
final class LocationEngine {
    private final Context context;
    final LocationManager locationManager;
    private LocationConfig options;
    final LocationListener2 callback;
    LocationFix networkFix = null;
    private LocationFix gpsFix = null;
    private OrientationSensor compass = null;
    /**
     * Holds -1 until the first compass reading; deliverLocation copies it into the network fix's
     * bearing when the compass is enabled.
     */
    private float compassHeading = -1;
    Handler handler;

    private int baseInterval = 30 * 1000;
    private int movingInterval = 10 * 1000;
    private int staticInterval = 30 * 1000;
    private int sensorInterval = 20 * 1000;
    private int fusedTimerPeriod = 15 * 1000;
    private int fusedInterval = 8 * 1000;

    boolean gpsValid = false;
    private boolean started = false;
    private boolean staticMode = false;
    /**
     * Elapsed-realtime nanos of the last fix that showed movement, or of the first fix seen;
     * stillness is measured from this point.
     */
    private long staticSinceNanos = 0;
    private long lastFixNanos = 0;
    /**
     * The GPS interval last requested, after clamping; updateStaticState allows this plus 10 s
     * before it treats fixes as overdue.
     */
    private long gpsRequestInterval = 0;
    private boolean speedFilterEnabled = false;
    // 0 = initial, 1 = GPS fixes arriving, 2 = GPS fixes overdue
    private int staticState = 0;
    private long lastStateChangeMs = SystemClock.elapsedRealtime();
    private NetLocator networkLocator;
    private Timer timer = new Timer();
    private LocationClient manager;

    /**
     * Receives GPS fixes and GPS provider state changes.
     */
    private LocationListener gpsListener = new GpsLocationListener(this);
    /**
     * GPS runtime status
     */
    GpsStatus.Listener gpsStatusListener = new GpsStatusMonitor(this);

    final void reportSatellites(int count) {
        if (callback != null) {
            callback.onGpsSatelliteStatusChanged(count);
        }

    }

    private CompassListener compassListener = new CompassForwarder(this);
    private LocationCallback networkListener = new NetworkFixListener(this);
    TimerTask pollTask = new GpsPollTask(this);

    private void requestGps(long interval) {
        registerGps(interval, false);
    }

    public LocationEngine(final Context context,
            final LocationConfig config, final LocationListener2 callback,
            NetLocator locator, LocationClient locationManager) {
        this.context = context;
        this.options = config;
        this.networkLocator = locator;
        this.manager = locationManager;
        this.callback = callback;
        this.locationManager = (LocationManager) this.context
                .getSystemService(Context.LOCATION_SERVICE);

        // Each base value gets the configured interval added. For example, a getInterval() of 5000
        // gives 35000, 15000, 35000, 25000, 20000 and 13000 ms.
        baseInterval += options.getInterval();
        movingInterval += options.getInterval();
        staticInterval += options.getInterval();
        sensorInterval += options.getInterval();
        fusedTimerPeriod += options.getInterval();
        fusedInterval += options.getInterval();
        // Bound to the looper of the constructing thread, so GPS updates and poll runnables are
        // delivered there.
        handler = new Handler();
        initProviders(context);
        if (LbsLog.enabled) {
            Log.d("qhLocation", "locationt start:"
                    + SystemClock.elapsedRealtime());
        }
    }

    /**
     * Does nothing before initProviders starts the engine or when GPS is disabled in the config.
     * With enforcePeriod, the current GPS request is removed first.
     */
    private void registerGps(long interval, boolean enforcePeriod) {
        if (!started || !options.isGpsEnabled()) {
            return;
        }
        if (enforcePeriod) {
            locationManager.removeUpdates(gpsListener);
            LbsLog.log("qhLocation", "unregister gps");
        }

        float distance = 0;
        // With speedFilterEnabled, the minimum distance comes from the config and is raised to at
        // least 15 when interval exceeds 5. For example, distance 10 with interval 1000 gives 15.
        if (speedFilterEnabled) {
            float maxSpeedMps = options.getDistance();
            if (interval > 5) {
                maxSpeedMps = Math.max(15, maxSpeedMps);
            }
            distance = maxSpeedMps;
        }
        // Intervals are clamped up to LocationConfig.MIN_INTERVAL before the request is made.
        if (interval < LocationConfig.MIN_INTERVAL) {
            interval = LocationConfig.MIN_INTERVAL;
        }
        try {
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, interval, distance,
                    gpsListener, handler.getLooper());

        } catch (Exception e) {
            e.printStackTrace();
            LbsLog.log("qhLocation", "unsupport gps");
        }

        // Recorded even when the request threw; updateStaticState uses it as the expected gap
        // between fixes.
        gpsRequestInterval = interval;
        LbsLog.log("qhLocation", "register gps");
    }

    /**
     * Does nothing when the config is disabled, which leaves started false and makes every later
     * scheduling call a no-op.
     */
    private void initProviders(Context context) {
        if (!options.isEnabled()) {
            return;
        }
        started = true;
        try {
            if (options.isCompassEnabled()) {
                compass = new OrientationSensor(context);
                compass.sampleDelay = options.getDelaySeconds() * 1000;
                compass.start(compassListener);
            }
            // GPS starts at baseInterval for Battery_Saving and Fused, and at the raw interval for
            // Device_Sensors and Hight_Accuracy. Network uses the raw interval, except
            // sensorInterval for Device_Sensors and fusedInterval for Fused. Only Device_Sensors
            // adds the status listener; Device_Sensors and Fused start the poll timer.
            switch (options.getMode()) {
            case Battery_Saving:
                if (options.isGpsEnabled()) {
                    requestGps(baseInterval);
                }
                networkLocator.addListener(options.getInterval(),
                        networkListener, options);
                break;
            case Device_Sensors:
                if (options.isGpsEnabled()) {
                    requestGps(options.getInterval());
                    locationManager.addGpsStatusListener(gpsStatusListener);
                    timer.schedule(pollTask, 0, options.getInterval());
                }
                networkLocator.addListener(sensorInterval, networkListener,
                        options);
                break;
            case Hight_Accuracy:
                if (options.isGpsEnabled()) {
                    requestGps((long) options.getInterval());
                }
                networkLocator.addListener(options.getInterval(),
                        networkListener, options);
                break;
            case Fused:
                if (options.isGpsEnabled()) {
                    requestGps(baseInterval);
                    timer.schedule(pollTask, 0, fusedTimerPeriod);
                }
                networkLocator
                        .addListener(fusedInterval, networkListener, options);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void onGpsFix(Location fix) {
        // NetLocator receives the fix before the projection below rewrites its coordinates.
        networkLocator.updateGpsLocation(fix);
        // converted coordinates are read back from indices 2 and 3
        double[] gcj = new double[4];
        gcj[0] = fix.getLongitude();
        gcj[1] = fix.getLatitude();
        gcj[2] = fix.getLongitude();
        gcj[3] = fix.getLatitude();
        // When the native call returns false, fix keeps its original coordinates.
        if (InnLooperThread.nativeProjectWgs84ToGcj02(gcj)) {
            fix.setLongitude(gcj[2]);
            fix.setLatitude(gcj[3]);
        }
        // Created once and reused, so any of accuracy, altitude, bearing or speed that the new fix
        // lacks keeps its previous value.
        if (gpsFix == null) {
            gpsFix = new LocationFix(LocationManager.GPS_PROVIDER);
            gpsFix.setStatus(1);
        }

        // Source 0 marks a real GPS fix; updateStaticState uses 1 for a replayed copy.
        gpsFix.setSource(0);
        gpsFix.setTime(fix.getTime());

        if (Build.VERSION.SDK_INT >= 17) {
            try {
                long nanos = fix.getElapsedRealtimeNanos();
                gpsFix.setElapsedRealtimeNanos(nanos);
            } catch (Exception e) {
                gpsFix.setElapsedRealtimeNanos(LbsLog.elapsedRealtimeNanos());
            }
        } else {
            gpsFix.setElapsedRealtimeNanos(LbsLog.elapsedRealtimeNanos());
        }

        gpsFix.setLongitude(fix.getLongitude());
        gpsFix.setLatitude(fix.getLatitude());
        if (fix.hasAccuracy()) {
            gpsFix.setAccuracy(fix.getAccuracy());
        }

        if (fix.hasAltitude()) {
            gpsFix.setAltitude(fix.getAltitude());
        }

        if (fix.hasBearing()) {
            gpsFix.setBearing(fix.getBearing());
        }

        if (fix.hasSpeed()) {
            gpsFix.setSpeed(fix.getSpeed());
        }
        try {
            deliverGpsFix();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tracks whether the device has been still, using whichever fix was just delivered or
     * withheld; a change of mode re-plans Fused scheduling.
     */
    private void updateStaticMode(LocationFix f) {
        try {
            if (!started) {
                return;
            }
            if (staticSinceNanos == 0) {
                staticSinceNanos = f.getElapsedRealtimeNanos();
            }
            // Still means: not the first fix, speed below 0.1, and more than 30 s since
            // staticSinceNanos. For example, still fixes at 0, 10 and 35 s give false, false and
            // true.
            boolean mode = (lastFixNanos != 0 && f.getSpeed() < 0.1f && (f
                    .getElapsedRealtimeNanos() - staticSinceNanos) > 30000L
                    * LbsLog.nanosPerMilli) ? true : false;

            boolean modeChanged;
            if (staticMode != mode) {
                staticMode = mode;
                modeChanged = true;
                Log.d("qhLocation", "mIsStaticMode:" + staticMode);
            } else {
                modeChanged = false;
            }

            if (modeChanged) {
                applyFusedSchedule(true);
            }
            lastFixNanos = f.getElapsedRealtimeNanos();
            // Only a fix that reports a speed above 0.1 restarts the stillness clock; a fix
            // without speed does not.
            if (f.hasSpeed() && f.getSpeed() > 0.1f) {
                staticSinceNanos = f.getElapsedRealtimeNanos();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    final void updateCompassHeading(Float value) {
        compassHeading = value;
        if (callback != null) {
            callback.onReceiveCompass(value);
        }
    }

    void setGpsValid(boolean on) {
        if (gpsValid != on) {
            gpsValid = on;
            if (LbsLog.enabled) {
                Log.d("qhLocation", "mGpsCurrentValid:" + gpsValid);
            }
            applyFusedSchedule(false);
        }
    }

    /**
     * Returns true if there is no second fix or it is more than eight
     * seconds older than the first.
     */
    private static boolean isStaleFix(LocationFix f1, LocationFix f2) {
        if (f2 == null)
            return true;
        long maxAgeNanos = 8 * 1000 * LbsLog.nanosPerMilli;
        // Example: f1 at 20 s and f2 at 12 s gives 20 > 20, which is false; f2 at 11 s gives true.
        return (f1.getElapsedRealtimeNanos() > f2.getElapsedRealtimeNanos()
                + maxAgeNanos);
    }

    private void restartGps(long interval) {
        registerGps(interval, true);
    }

    /**
     * Fused mode only. When still: network at staticInterval, and GPS at movingInterval if valid,
     * else baseInterval. When moving with valid GPS: network at staticInterval and GPS at the
     * configured interval. When moving without it: network at fusedInterval and GPS at
     * baseInterval.
     */
    @SuppressWarnings("unused")
    private void applyFusedSchedule(boolean force) {
        try {
            if (!started) {
                return;
            }
            if (options.getMode() != LocationMode.Fused) {
                return;
            }
            boolean gpsValid = this.gpsValid;
            if (staticMode) {
                requestNetwork(staticInterval);
                if (gpsValid) {
                    restartGps(movingInterval);
                } else {
                    restartGps(baseInterval);
                }
            } else {
                if (gpsValid) {
                    requestNetwork(staticInterval);
                    restartGps(options.getInterval());
                } else {
                    requestNetwork(fusedInterval);
                    restartGps(baseInterval);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes and re-adds the listener so that the new interval replaces the old one.
     */
    private void requestNetwork(long interval) {
        if (!started) {
            return;
        }
        networkLocator.removeListener(networkListener);
        networkLocator.addListener(interval, networkListener, options);
    }

    final void notifyProviderService(boolean enable) {
        if (callback != null) {
            callback.onProviderServiceChanged(LocationManager.GPS_PROVIDER,
                    enable);
        }
    }

    /**
     * Decides whether the latest network fix reaches the callback, given the latest GPS fix, then
     * updates stillness from it either way. It needs networkFix to be set, which
     * NetworkFixListener does just before calling.
     */
    final void deliverLocation() {
        boolean sendLoc = false;
        switch (options.getMode()) {
        // Device_Sensors passes network fixes only until the first GPS fix arrives.
        case Device_Sensors:
            if (gpsFix == null) {
                sendLoc = true;
            }
            break;
        case Hight_Accuracy:
        // Sent when there is no GPS fix, when GPS is invalid and its fix is over 8 s older than
        // the network fix, or when GPS accuracy exceeds 100 and the network fix is more accurate.
        case Fused:
            if (gpsFix == null) {
                sendLoc = true;
            } else if (!gpsValid && isStaleFix(networkFix, gpsFix)) {
                sendLoc = true;
            } else if (gpsFix.getAccuracy() > 100
                    && networkFix.getAccuracy() < gpsFix.getAccuracy()) {
                sendLoc = true;
            }
            break;
        case Battery_Saving:
            sendLoc = true;
            break;
        }
        if (options.isCompassEnabled()) {
            networkFix.setBearing(compassHeading);
        }
        if (sendLoc) {
            if (callback != null) {
                callback.onReceiveLocation(networkFix);
            }
        }
        updateStaticMode(networkFix);
    }

    /**
     * on is true for each GPS fix and false for each timer poll. A fix sets state 1 and reports
     * GPS available. A poll sets state 2 and reports unavailable once no fix has come for
     * gpsRequestInterval plus 10 s.
     */
    final void updateStaticState(boolean on) {
        if (!started || speedFilterEnabled)
            return;
        if (on) {
            lastStateChangeMs = SystemClock.elapsedRealtime();
            if (staticState != 1) {
                staticState = 1;
                notifyProviderStatus(true);
            }
        } else {
            long now = SystemClock.elapsedRealtime();
            // Example: with gpsRequestInterval 5000 and the last fix at 100000 ms, a poll at
            // 114999 does nothing and one at 115000 switches to state 2.
            if ((now - lastStateChangeMs >= gpsRequestInterval + 10000L)
                    && staticState != 2) {
                staticState = 2;
                notifyProviderStatus(false);
            }
        }
        // While fixes are overdue in Device_Sensors mode, every poll replays a copy of the last
        // GPS fix.
        if (!on && staticState == 2) {
            if (options.getMode() == LocationMode.Device_Sensors
                    && gpsFix != null) {
                LocationFix estLoc = new LocationFix(
                        LocationManager.GPS_PROVIDER);
                estLoc.copyFrom(gpsFix);
                estLoc.setSource(1);
                if (estLoc != null && callback != null) {
                    try {
                        callback.onReceiveLocation(estLoc);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private final void deliverGpsFix() {
        // A fix with either coordinate exactly 0 is dropped before it counts as arrival.
        if (gpsFix == null || gpsFix.getLongitude() == 0
                || gpsFix.getLatitude() == 0)
            return;
        updateStaticState(true);
        boolean sendLoc = false;

        switch (options.getMode()) {
        case Device_Sensors:
            sendLoc = true;
            break;
        case Hight_Accuracy:
        case Fused:
        case Battery_Saving:
            // Sent when there is no network fix, when GPS is over 8 s newer than it, when GPS
            // accuracy is 100 or better, or when the network fix is less accurate.
            if (networkFix == null) {
                sendLoc = true;
                break;
            } else if (isStaleFix(gpsFix, networkFix)) {
                sendLoc = true;
            } else if (gpsFix.getAccuracy() <= 100) {
                sendLoc = true;
            } else if (networkFix.getAccuracy() > gpsFix.getAccuracy()) {
                sendLoc = true;
            }
        }
        if (sendLoc) {
            if (callback != null) {
                callback.onReceiveLocation(gpsFix);
            }
        }
        updateStaticMode(gpsFix);

    }

    private void notifyProviderStatus(boolean enable) {
        setGpsValid(enable);
        if (options.getMode() == LocationMode.Device_Sensors
                && callback != null) {
            if (enable) {
                try {
                    callback.onProviderStatusChanged(
                            LocationManager.GPS_PROVIDER, 0);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else {
                try {
                    callback.onProviderStatusChanged(
                            LocationManager.GPS_PROVIDER, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void destroy() {
        // Cleared first, so polls or rescheduling still queued afterwards return early instead of
        // re-registering providers.
        started = false;
        try {
            if (options.isCompassEnabled() && compass != null) {
                compass.stop();
            }
            // A cancelled Timer cannot be scheduled again, and initProviders runs only from the
            // constructor, so a destroyed engine is not restarted.
            timer.cancel();
            networkLocator.removeListener(networkListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            locationManager.removeUpdates(gpsListener);
            locationManager.removeGpsStatusListener(gpsStatusListener);
            LbsLog.log("qhLocation", "unregister gps");
            Log.d("qhLocation",
                    "locationt close:" + SystemClock.elapsedRealtime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        gpsListener = null;
        networkListener = null;
        compassListener = null;

    }

    public void unregister() {
        manager.unregisterListener(callback);
    }

    /**
     * Asks for a quick fix: one GPS update where allowed, otherwise a last-known GPS location
     * under 10 s old by wall clock, plus an immediate network request. Always returns 0.
     */
    public int requestSingleFix() {
        try {
            if (options.isGpsEnabled()) {
                if (Build.VERSION.SDK_INT >= 9) {
                    // A single request on gpsListener would replace its continuous one
                    // (registerGps), so it is made only where none stands.
                    if (!started) {
                        locationManager.requestSingleUpdate(
                                LocationManager.GPS_PROVIDER, gpsListener,
                                handler.getLooper());
                    }
                } else {
                    Location loc = locationManager
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (loc != null
                            && System.currentTimeMillis() - loc.getTime() < 10 * 1000) {
                        onGpsFix(loc);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set directly rather than through setGpsValid, so no Fused rescheduling happens here.
        gpsValid = false;
        staticState = 0;
        networkLocator.requestNow(networkListener, 10 * 1000);
        return 0;
    }

}
