/*
 * Holds one filtered position kept in PositionFilter's history, with its time, blended weight and
 * the table value it was scored with.
 */
package com.norbelix.mobile.lbs.support;

public class FilterSample {
    public double lat;
    public double lng;
    public long timestamp;
    public double weight;
    public double confidence;

    final PositionFilter owner;

    FilterSample(PositionFilter owner, long timestamp_, double lat_,
            double lng_, double weight_) {
        this.owner = owner;
        this.timestamp = timestamp_;
        this.lat = lat_;
        this.lng = lng_;
        this.weight = weight_;
    }

    FilterSample(PositionFilter owner, long timestamp_, double lat_,
            double lng_, double weight_, double confidence_) {
        this.owner = owner;
        this.timestamp = timestamp_;
        this.lat = lat_;
        this.lng = lng_;
        this.weight = weight_;
        this.confidence = confidence_;
    }

    /**
     * Weights below 0.5 count as low, so seeds created at 0.45 are left out of later averaging.
     */
    boolean isLowWeight() {
        return weight < 0.5;
    }
}
