/*
 * Holds up to capacity location fixes in arrival order and finds one by its age on the boot-time
 * clock.
 */
package com.norbelix.mobile.lbs.support;

import android.annotation.SuppressLint;

import com.norbelix.mobile.lbs.location.LocationFix;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LocationCache {
    private int capacity = 20;
    private final List<LocationFix> locations;

    public LocationCache(int capacity) {
        this.capacity = capacity;
        locations = new LinkedList<LocationFix>();
    }

    @SuppressLint("NewApi")
    public LocationFix findRecent(long millisecs) {
        LocationFix ret = null;
        long curNanos = LbsLog.elapsedRealtimeNanos();
        for (Iterator<LocationFix> it = locations.iterator(); it.hasNext();) {
            LocationFix loc = it.next();
            long deltaNanos = curNanos - loc.getElapsedRealtimeNanos();
            if (deltaNanos < LbsLog.nanosPerMilli * millisecs && deltaNanos > 0) {
                ret = loc;
                break;
            }
        }
        return ret;
    }

    public void addLocation(LocationFix loc) {
        LocationFix l;
        // When full, the oldest entry object is reused through copyFrom and moved to the end.
        if (locations.size() >= capacity) {
            l = locations.remove(0);
            l.copyFrom(loc);
        } else {
            l = new LocationFix(loc);
        }
        locations.add(l);
    }
}
