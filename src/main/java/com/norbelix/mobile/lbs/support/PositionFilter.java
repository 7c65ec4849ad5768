/*
 * Smooths timestamped coordinates by scoring each new point against an earlier reference in the
 * history. addSample rejects out-of-order points and implausible jumps, turns the implied speed
 * into a weight via kernelTable and blendWeight, and averages well-weighted points with recent
 * trusted samples. Long gaps reset the history, old samples are trimmed, and each accepted call
 * returns the sample it appended.
 */
package com.norbelix.mobile.lbs.support;

import java.util.ArrayList;
import java.util.List;

public final class PositionFilter {
    // 按 速度×10 取整索引的权重表
    private final static double[] kernelTable = { 2.10802642, 3.22299107,
            4.30020761, 5.20739714, 5.93733667, 6.50334175, 6.82534062,
            6.75650352, 6.22755189, 5.34701394, 4.34984439, 3.45702417,
            2.77875728, 2.31287719, 2.00068376, 1.78047233, 1.60060505,
            1.40987485, 1.17380626, .90892825, .67505230, .51718748, .42287079,
            .34364292, .24945796, .15074186, 7.3310850e-02, 2.8279410e-02,
            8.59770e-03, 2.054090e-03, 3.85040e-04, 5.6580e-05, 6.510e-06,
            6.00e-07, 2.20e-07, 2.20e-06, 2.0950e-05, 1.55460e-04, 8.97960e-04,
            4.03722e-03, 1.412605e-02, 3.845927e-02, 8.146197e-02, 1.3422098e-01,
            1.72005790e-01, 1.71426240e-01, 1.32858050e-01, 8.00664600e-02,
            3.75191800e-02, 1.36708600e-02, 3.8733800e-03, 8.534100e-04,
            1.4623000e-04, 1.94900e-05, 2.02000e-06, 1.6000e-07, 1.0000e-08, };
    private List<FilterSample> history = new ArrayList<FilterSample>();

    /**
     * Rounds to the nearest index, e.g. a speed of 0.5 gives index 5 and 6.50334175. Negative
     * indices or ones past the table's end score 0.
     */
    private double tableValue(double factor10x) {
        int idx = (int) Math.round(factor10x);
        if (idx >= 0 && idx < kernelTable.length)
            return kernelTable[idx];
        else
            return 0;
    }

    /**
     * Haversine formula: dividing degrees by 360 gives half-angles in radians, and the central
     * angle is scaled by 6378137.
     */
    private double greatCircleDistance(double lat, double lng, double lat1,
            double lng1) {
        double a = Math.sin((lat - lat1) * 3.14159265 / 360f);
        double b = Math.sin((lng - lng1) * 3.14159265 / 360f);
        double h = a * a
                + Math.cos(lat * 3.14159265 / 180f)
                * Math.cos(lat1 * 3.14159265 / 180f) * b * b;
        double c = 2 * Math.asin(Math.sqrt(h));
        return 6378137f * c;
    }

    // 由旧权重和速度权重算出新权重：先求几率，再换算成概率
    private double blendWeight(double w0, double w1, double a, double b) {
        // Example with seed weight 0.45, table value 6.50334175 and the constants addSample
        // passes: q is about 2.9268 / 0.5499, or 5.32, giving about 0.84. A table value of 0 gives
        // 0.
        double q = (a * w0 + (1 - b) * (1 - w0)) * w1
                / ((1 - a) * w0 + (1 - w0) * b);
        double r = q / (1 + q);
        return r;
    }

    FilterSample lastSample() {
        return history.size() == 0 ? null : history.get(history.size() - 1);
    }

    public PositionFilter() {
    }

    public FilterSample addSample(long timestamp, double lat, double lng) {
        FilterSample bestFilterSample = null;
        if (history.size() == 0) {
            // The seed weight 0.45 is under the 0.5 cut, so seeds are never averaged into later
            // points.
            history.add(new FilterSample(this, timestamp, lat, lng, 0.45));
            bestFilterSample = lastSample();
        } else {
            long timeFirst = history.get(history.size() - 1).timestamp;
            if (timestamp <= timeFirst) {
                return null;
            } else if (timestamp > timeFirst + 30) {
                history.clear();
                history.add(new FilterSample(this, timestamp, lat, lng, 0.45));
                bestFilterSample = lastSample();
            } else {
                // Picks the reference by walking back to the newest sample at least 10 older, then
                // forward to the first sample at most 15 older. E.g. samples at 100, 105, 112 and
                // 118 with a new time of 125 select 112.
                int i = history.size() - 1;
                for (; i > 0; i--) {
                    if (timestamp - history.get(i).timestamp >= 10)
                        break;
                }
                for (; i < history.size() - 1; i++) {
                    if (timestamp - history.get(i).timestamp <= 15)
                        break;
                }
                FilterSample sample = history.get(i);
                double distance = greatCircleDistance(lat, lng, sample.lat,
                        sample.lng);
                double dt = timestamp - sample.timestamp;
                double dis_per_time = distance / dt;
                // Any limit hit drops the point and leaves the history unchanged.
                if (distance > 100)
                    return null;
                if (dt > 15 && dis_per_time > 8)
                    return null;
                if ((distance > 50 && dis_per_time > 20) || distance > 2000
                        || dis_per_time > 50)
                    return null;

                double factor10x = dis_per_time * 10;
                double w = tableValue(factor10x);
                double newWeight = blendWeight(sample.weight, w, 0.99999, 0.9999);
                // Averages the new point with every sample from the reference onward whose weight
                // is at least 0.5. If none qualify, the reference position replaces the new one.
                if (newWeight > 0.5) {

                    int count = 1;

                    while (i < history.size()) {
                        if (false == history.get(i).isLowWeight()) {
                            count++;
                            lat += history.get(i).lat;
                            lng += history.get(i).lng;
                        }
                        i++;
                    }
                    if (count > 1) {
                        lat /= count;
                        lng /= count;
                    } else {
                        lat = sample.lat;
                        lng = sample.lng;
                    }
                }

                // confidence keeps the raw table value alongside the blended weight.
                history.add(new FilterSample(this, timestamp, lat, lng,
                        newWeight, w));

                // Trims samples more than 60 older than the new one, and the new sample itself
                // always stays.
                while (timestamp - history.get(0).timestamp > 60) {
                    history.remove(0);
                }
                bestFilterSample = lastSample();
            }
        }

        return bestFilterSample;
    }
}
