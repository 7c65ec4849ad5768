/*
 * Listens for GPS engine status events for a LocationEngine. Start, stop and first-fix events are
 * only logged. Satellite-status events are throttled and turned into a satellite count, which is
 * reported through reportSatellites. One GpsStatus object is kept and refilled on every event.
 */
package com.norbelix.mobile.lbs.location;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.os.SystemClock;

import com.norbelix.mobile.lbs.support.LbsLog;

import java.util.Iterator;

class GpsStatusMonitor implements android.location.GpsStatus.Listener {
    final LocationEngine owner;
    private GpsStatus gpsStatus = null;
    private long lastSatelliteTime = 0;

    @Override
    public void onGpsStatusChanged(int event) {
        try {
            // On the first event LocationManager allocates a GpsStatus; later events pass that
            // same object back to be refilled in place.
            if (gpsStatus == null) {
                gpsStatus = owner.locationManager.getGpsStatus(null);
            } else {
                owner.locationManager.getGpsStatus(gpsStatus);
            }
            switch (event) {
            case GpsStatus.GPS_EVENT_STARTED:
                LbsLog.log("qhLocation", "定位启动");
                break;
            case GpsStatus.GPS_EVENT_STOPPED:
                LbsLog.log("qhLocation", "定位结束");
                break;
            case GpsStatus.GPS_EVENT_FIRST_FIX:
                LbsLog.log("qhLocation", "第一次定位");
                break;
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                long time = SystemClock.elapsedRealtime();
                // Satellite updates are handled at most once per 5000 ms of elapsedRealtime. For
                // example, after a report at 10000, an event at 12000 is ignored and one at 15001
                // reports again.
                if (time - lastSatelliteTime > 5000) {
                    lastSatelliteTime = time;
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    Iterator<GpsSatellite> iters = gpsStatus.getSatellites()
                            .iterator();
                    int count = 0;
                    // Counts the listed satellites and stops once the count exceeds
                    // getMaxSatellites.
                    while (iters.hasNext() && count <= maxSatellites) {
                        iters.next();
                        count++;
                    }
                    try {
                        owner.reportSatellites(count);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LbsLog.log("qhLocation", "GpsSatelliteStatusChanged:"
                            + count);
                }

                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    GpsStatusMonitor(LocationEngine locationEngine) {
        owner = locationEngine;
    }
}
