/*
 * Delivers one server fix on the handler thread. It records the fix as NetLocator.lastLocation,
 * which both cache checks in NetLocator reuse, then runs it through applyFilter for smoothing and
 * speed. It then logs the fix, notifies listeners and stamps the fix time. If applyFilter fails,
 * the error is printed and the fix is still delivered.
 */
package com.norbelix.mobile.lbs.location.net;

import com.norbelix.mobile.lbs.location.LocationFix;
import com.norbelix.mobile.lbs.support.LbsLog;

class FilterResultTask implements Runnable {
    final NetLocator locator;
    final LocationFix location;
    /**
     * Mode only shows up in the log line.
     */
    final int mode;
    final LocationCallback listener;

    FilterResultTask(NetLocator netLocator, LocationFix location, int mode, LocationCallback listener) {
        this.locator = netLocator;
        this.location = location;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // lastLocation is static, so the first fix creates it and each later fix overwrites
            // that same object in place.
            if (NetLocator.lastLocation == null) {
                NetLocator.lastLocation = new LocationFix(location);
            } else {
                NetLocator.lastLocation.copyFrom(location);
            }

            try {
                locator.applyFilter(location);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (LbsLog.enabled) {
                StringBuilder sb = new StringBuilder();
                sb.append("\r\n   ==>filter:").append(mode)
                        .append("[")
                        .append(String.format("%.5f", (Object) Double.valueOf(location.getLatitude())))
                        .append(',')
                        .append(String.format("%.5f", (Object) Double.valueOf(location.getLongitude())))
                        .append("]");
                LbsLog.writeLog(NetLocator.logTag, sb.toString());
            }

            // notifyListeners runs before recordFixTime, which reads the speed that applyFilter
            // has just stored.
            locator.notifyListeners(location, listener);
            locator.recordFixTime(location);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
